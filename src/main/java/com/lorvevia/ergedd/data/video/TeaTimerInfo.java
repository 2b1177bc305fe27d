/*
 * Describes one timer entry: gap and recommend integers, a lock flag, an original marker string, a
 * URL and an enable switch, with toString printing every field.
 */
package com.lorvevia.ergedd.data.video;

public class TeaTimerInfo {
    private int gap;
    private int recommend;
    private int is_lock;  //0-非锁定，1-锁定
    /**
     * Kept as a String, so test it against "1" with equals, not as a number.
     */
    private String is_original; //1-原创
    private String url;
    /**
     * Starts true, so an entry stays enabled until setEnable(false) is called.
     */
    private boolean enable = true;

    public int getGap() {
        return gap;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public String getIs_original() {
        return is_original;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_original(String is_original) {
        this.is_original = is_original;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Wraps the two string fields in single quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "TeaTimerInfo{" +
                "gap=" + gap +
                ", recommend=" + recommend +
                ", is_lock=" + is_lock +
                ", is_original='" + is_original + '\'' +
                ", url='" + url + '\'' +
                ", enable=" + enable +
                '}';
    }
}
