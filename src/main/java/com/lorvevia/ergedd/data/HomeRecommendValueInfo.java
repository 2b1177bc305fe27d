/*
 * Holds four strings for a recommendation, a left banner, a right banner, an icon and middle_ver,
 * with plain getters and setters.
 */
package com.lorvevia.ergedd.data;

public class HomeRecommendValueInfo {

    private String banner_left;
    private String banner_right;
    private String icon;
    private String middle_ver;

    public String getBanner_left() {
        return banner_left;
    }

    public String getBanner_right() {
        return banner_right;
    }

    public String getIcon() {
        return icon;
    }

    public String getMiddle_ver() {
        return middle_ver;
    }

    /**
     * Every setter stores its value as given and every field starts as null, so callers must
     * handle a missing banner or icon.
     */
    public void setBanner_left(String banner_left) {
        this.banner_left = banner_left;
    }

    public void setBanner_right(String banner_right) {
        this.banner_right = banner_right;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMiddle_ver(String middle_ver) {
        this.middle_ver = middle_ver;
    }
}
