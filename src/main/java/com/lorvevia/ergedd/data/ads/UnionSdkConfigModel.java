/*
 * Holds one SDK entry's name, type, id, bid ratio, three download-button style codes and an
 * optional info lifetime, all through plain accessors.
 */
package com.lorvevia.ergedd.data.ads;

public class UnionSdkConfigModel {
    private String name;
    private String type;
    private int id;

    private float bid_ratio;

    /**
     * The three button-type fields start at 1 rather than 0, so an instance whose setters never
     * run reports 1 for each.
     */
    private int paste_download_btn_type = 1;

    private int banner_download_btn_type = 1;

    private int exit_download_btn_type = 1;

    /**
     * Boxed so that the absence of a value can be told apart from zero; getInfo_life_time still
     * turns null into 0L, so a fresh instance returns 0.
     */
    private Long info_life_time;

    public int getBanner_download_btn_type() {
        return banner_download_btn_type;
    }

    public float getBid_ratio() {
        return bid_ratio;
    }

    public int getExit_download_btn_type() {
        return exit_download_btn_type;
    }

    public int getId() {
        return id;
    }

    public long getInfo_life_time() {
        return info_life_time == null ? 0L : info_life_time;
    }

    public String getName() {
        return name;
    }

    public int getPaste_download_btn_type() {
        return paste_download_btn_type;
    }

    public String getType() {
        return type;
    }

    public void setBanner_download_btn_type(int banner_download_btn_type) {
        this.banner_download_btn_type = banner_download_btn_type;
    }

    public void setBid_ratio(float bid_ratio) {
        this.bid_ratio = bid_ratio;
    }

    public void setExit_download_btn_type(int exit_download_btn_type) {
        this.exit_download_btn_type = exit_download_btn_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The primitive overload boxes its argument and never stores null; the Long overload below can
     * store null, in which case the getter falls back to 0.
     */
    public void setInfo_life_time(long info_life_time) {
        this.info_life_time = info_life_time;
    }

    public void setInfo_life_time(Long info_life_time) {
        this.info_life_time = info_life_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaste_download_btn_type(int paste_download_btn_type) {
        this.paste_download_btn_type = paste_download_btn_type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
