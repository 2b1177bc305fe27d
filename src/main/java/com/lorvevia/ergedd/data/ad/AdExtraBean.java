/*
 * Plain data holder for extra ad attributes such as an audio URL, price, bid floor, click type and
 * info-flow category, id and position. Each field has one getter and one setter, and there is no
 * other logic.
 */
package com.lorvevia.ergedd.data.ad;

public class AdExtraBean {
    private String background_audio_url;
    /**
     * Kept as a String, as is price, so numeric use needs parsing. AdResultBean stores its
     * bidfloor and price as long, so copying between the two needs a conversion.
     */
    private String bidfloor;
    private String click_type;
    /**
     * This is the only long field here. When unset it reads 0, the int fields also read 0, and the
     * String fields read null.
     */
    private long flow_ad_show_time_limit;
    private int info_flow_category;
    private String info_flow_id;
    private int info_flow_position;
    private String jukan_status;
    private String price;

    public String getBackground_audio_url() {
        return background_audio_url;
    }

    public String getBidfloor() {
        return bidfloor;
    }

    public String getClick_type() {
        return click_type;
    }

    public long getFlow_ad_show_time_limit() {
        return flow_ad_show_time_limit;
    }

    public int getInfo_flow_category() {
        return info_flow_category;
    }

    public String getInfo_flow_id() {
        return info_flow_id;
    }

    public int getInfo_flow_position() {
        return info_flow_position;
    }

    public String getJukan_status() {
        return jukan_status;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Setters store values as given, with no null or range checks.
     */
    public void setBackground_audio_url(String background_audio_url) {
        this.background_audio_url = background_audio_url;
    }

    public void setBidfloor(String bidfloor) {
        this.bidfloor = bidfloor;
    }

    public void setClick_type(String click_type) {
        this.click_type = click_type;
    }

    public void setFlow_ad_show_time_limit(long flow_ad_show_time_limit) {
        this.flow_ad_show_time_limit = flow_ad_show_time_limit;
    }

    public void setInfo_flow_category(int info_flow_category) {
        this.info_flow_category = info_flow_category;
    }

    public void setInfo_flow_id(String info_flow_id) {
        this.info_flow_id = info_flow_id;
    }

    public void setInfo_flow_position(int info_flow_position) {
        this.info_flow_position = info_flow_position;
    }

    public void setJukan_status(String jukan_status) {
        this.jukan_status = jukan_status;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
