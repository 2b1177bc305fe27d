package com.lorvevia.ergedd.view.danmu;

/**
 * One danmu item. Type "Image" shows the drawable resId.
 */
public class Barrage {

    private String type;
    private int resId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
