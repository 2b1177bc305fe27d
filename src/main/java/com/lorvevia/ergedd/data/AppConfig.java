/*
 * Serializable holder for ten configuration values, each kept as a raw String with a getter and
 * setter. Nothing is parsed, validated or defaulted here, so every value is null until set and
 * readers convert it themselves.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class AppConfig implements Serializable {

    /**
     * Stored as text even though the name speaks of a duration; the unit and any number parsing
     * are left to the code that reads it.
     */
    private String back_app_show_home_duration;
    /**
     * Like the other _ctl fields, held as raw text with no allowed set of values enforced here.
     */
    private String android_pad_free_ctl;
    /**
     * The three entrance_point fields are separate values; setting one does not set or check the
     * others.
     */
    private String entrance_point_ctl;
    private String entrance_point_scheme;
    private String entrance_point_icon;
    /**
     * Another duration held as text, with parsing left to readers just as for
     * back_app_show_home_duration.
     */
    private String play_reactivity_duration;
    /**
     * Kept as strings rather than booleans, so a missing value stays null and readers must handle
     * that case.
     */
    private String report_ad_request;
    private String report_bidding_request;
    private String record_latest_tab_ctl;
    private String video_frame_log_ctl;

    public String getAndroid_pad_free_ctl() {
        return android_pad_free_ctl;
    }

    public void setAndroid_pad_free_ctl(String android_pad_free_ctl) {
        this.android_pad_free_ctl = android_pad_free_ctl;
    }

    public String getBack_app_show_home_duration() {
        return back_app_show_home_duration;
    }

    public void setBack_app_show_home_duration(String back_app_show_home_duration) {
        this.back_app_show_home_duration = back_app_show_home_duration;
    }

    public String getEntrance_point_ctl() {
        return entrance_point_ctl;
    }

    public void setEntrance_point_ctl(String entrance_point_ctl) {
        this.entrance_point_ctl = entrance_point_ctl;
    }

    public String getEntrance_point_scheme() {
        return entrance_point_scheme;
    }

    public void setEntrance_point_scheme(String entrance_point_scheme) {
        this.entrance_point_scheme = entrance_point_scheme;
    }

    public String getEntrance_point_icon() {
        return entrance_point_icon;
    }

    public void setEntrance_point_icon(String entrance_point_icon) {
        this.entrance_point_icon = entrance_point_icon;
    }

    public String getPlay_reactivity_duration() {
        return play_reactivity_duration;
    }

    public void setPlay_reactivity_duration(String play_reactivity_duration) {
        this.play_reactivity_duration = play_reactivity_duration;
    }

    public String getReport_ad_request() {
        return report_ad_request;
    }

    public void setReport_ad_request(String report_ad_request) {
        this.report_ad_request = report_ad_request;
    }

    public String getReport_bidding_request() {
        return report_bidding_request;
    }

    public void setReport_bidding_request(String report_bidding_request) {
        this.report_bidding_request = report_bidding_request;
    }

    public String getRecord_latest_tab_ctl() {
        return record_latest_tab_ctl;
    }

    public void setRecord_latest_tab_ctl(String record_latest_tab_ctl) {
        this.record_latest_tab_ctl = record_latest_tab_ctl;
    }

    public String getVideo_frame_log_ctl() {
        return video_frame_log_ctl;
    }

    public void setVideo_frame_log_ctl(String video_frame_log_ctl) {
        this.video_frame_log_ctl = video_frame_log_ctl;
    }
}
