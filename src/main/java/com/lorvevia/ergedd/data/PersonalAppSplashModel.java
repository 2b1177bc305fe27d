package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * A start-up picture the user can choose; the app's own one is not a vip splash and has no image.
 */
public class PersonalAppSplashModel implements Serializable {

    private String id;
    private String image;
    private boolean isChecked;
    private boolean isVipSplash;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isVipSplash() {
        return isVipSplash;
    }

    public void setVipSplash(boolean vipSplash) {
        isVipSplash = vipSplash;
    }
}
