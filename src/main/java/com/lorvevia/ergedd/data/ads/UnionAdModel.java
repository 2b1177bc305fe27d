/*
 * Holds a list of UnionBean entries, the AdConfigModel that goes with them, a pre-request delay
 * and two int type codes. Only getPre_request_time derives a value, and the other members store
 * and return what they are given.
 */
package com.lorvevia.ergedd.data.ads;

import java.util.List;

public class UnionAdModel {
    public static final int INTERSTITIAL_TYPE = 1;
    private List<UnionBean> data;
    private AdConfigModel app_config;
    private long pre_request_time ;
    private int transFromType;  //内容类型
    private int plan_type;

    public int getTransFromType() {
        return transFromType;
    }

    public void setTransFromType(int transFromType) {
        this.transFromType = transFromType;
    }

    /**
     * Values of zero or below, including the unset default 0, are replaced by 5000 and written
     * back into the field, so this getter changes state. After setPre_request_time(-3), every get
     * returns 5000 until a positive value is set; 800 would be returned unchanged.
     */
    public long getPre_request_time() {
        if (pre_request_time <=0){
            pre_request_time = 5000L;
        }
        return pre_request_time;
    }

    public int getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }

    public void setPre_request_time(long pre_request_time) {
        this.pre_request_time = pre_request_time;
    }

    public List<UnionBean> getData() {
        return data;
    }

    public void setData(List<UnionBean> data) {
        this.data = data;
    }

    public AdConfigModel getApp_config() {
        return app_config;
    }

    public void setApp_config(AdConfigModel app_config) {
        this.app_config = app_config;
    }
}
