/*
 * Carries one ad slot's SDK settings as a flat, serializable bean: which SDK and slot it names,
 * size and eCPM, request timing, backoff times and click thresholds with a separate copy for paste
 * slots, and display and report flags. Nothing here computes or checks values. Each field defaults
 * to 0, false or null until a setter runs, and lists are kept by reference. Only two accessor
 * pairs depart from a plain get/set of the same type: getIs_volume turns the stored int into a
 * boolean, and the isBrandAd field is exposed as isBrandAd()/setBrandAd().
 */
package com.lorvevia.ergedd.data.ad;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable while holding List fields as given, so serializing an instance also
 * needs the list objects it holds to be serializable themselves.
 */
public class SdkConfigBean implements Serializable {
    /**
     * 分平台配置
     */
    private String sdk_type;                     // SDK 类型
    private String sdk_id;
    private String sdk_name;                     // SDK 名称，如百度广告，腾讯广告
    private long refresh_time;                   // 下次拉取时间
    private int width;
    private int height;
    /**
     * Held as a double that defaults to 0.0 when never set, so a zero price and a missing price
     * look the same to a reader of getEcpm.
     */
    private double ecpm;
    private String plan_id;
    /**
     * The field name carries the is prefix, so its accessors are isBrandAd() and setBrandAd().
     * JavaBeans introspection therefore reports a property named brandAd, not isBrandAd.
     */
    private boolean isBrandAd;             //品牌广告位标识
    /**
     * Null until set. The setter keeps the caller's list itself, so later changes to that list
     * show through this bean, and no size or order is enforced.
     */
    private List<Long> backoff_time_list;        // backoff 的点击次数对应的时间
    /**
     * Set independently of backoff_time_list; when this list is null nothing here falls back to
     * the other one.
     */
    private List<Long> paste_backoff_time_list;        // 贴片 backoff 的点击次数对应的时间
    private List<String> support_sdk_types;                  //普通广告位样式的广告平台
    /**
     * Stored as a raw long with no unit attached, and this class never compares it with a clock.
     */
    private long info_life_time;//广告的过期时间
    private String display_model;               // 广告的展示形式
    private int request_count;                   // SDK 单次请求数量
    private int sdk_style;                       // 广告样式
    private int total;                           // 总的广告数量
    private int videoId;                         // 视频 ID
    private String videoName;                    // 视频名称
    private String albumName;                    // 专辑名称
    /**
     * Like show_tag, brand_tag and show_frame, this flag stays an int with a plain int getter, so
     * callers must test its value themselves. Only is_volume gets a boolean view.
     */
    private int close_botton;                    // 关闭设置
    private int insert_auto_close;        // 插屏自动关闭配置
    private int show_tag;                        // 是否显示标签
    private int brand_tag;                       // 品牌广标签
    /**
     * A plain int with a setter and no increment helper, so any counting is done by callers
     * through getClickCount and setClickCount.
     */
    private int clickCount;
    /**
     * 时间配置
     */
    private long clicked_backoff_time;
    /**
     * Each non-paste backoff setting here has a paste twin: clicked time, request success time,
     * request fail time and backoff clicks. The twins are separate fields, and setting one never
     * changes the other.
     */
    private long paste_clicked_backoff_time;
    private long request_success_backoff_time;// 广告请求成功但无广告返回时 backoff 时间
    private long paste_request_success_backoff_time;//贴片-广告请求成功但无广告返回时 backoff 时间
    private long request_fail_backoff_time;      // 请求失败类型 backoff 时间
    private long paste_request_fail_backoff_time; //贴片-请求失败类型 backoff 时间
    private long interval_time;                  // 时间间隔
    private long sdk_backoff_clicks;
    private long paste_backoff_clicks;
    /**
     * Any long is accepted by the setter, including 0 or a negative value; no clamping or default
     * is applied here.
     */
    private long request_timeout;                 // 请求超时时间
    private long request_delay;                  // 请求延迟时间
    private long insert_show_time;               // 插屏显示时间
    private long splash_backoff_time;    //闪屏暂停时长
    private String ads_id;// 广告代码位 ID
    private String reportId;                     // 上报接口所要参数
    private int reportWH;                        // 上报接口所要参数
    private long banner_backoff_clicks;
    private String materialSid;                  // 素材 sid 值
    private boolean clickOptimize;        // 点击优化开关
    /**
     * AdConstants.AdSdkConfigType defines three string constants for this kind of value, including
     * "backup", but nothing here limits the field to them.
     */
    private String config_type;          // 获取广告的配置, 配置: backup(备量)
    private int  is_volume;  //为 1 时开启声音
    private String  counter_key;
    private int show_frame;  //是否显示边框

    public long getSplash_backoff_time() {
        return splash_backoff_time;
    }

    public void setSplash_backoff_time(long splash_backoff_time) {
        this.splash_backoff_time = splash_backoff_time;
    }

    public long getInfo_life_time() {
        return info_life_time;
    }

    public void setInfo_life_time(long info_life_time) {
        this.info_life_time = info_life_time;
    }

    public String getCounter_key() {
        return counter_key;
    }

    public void setCounter_key(String counter_key) {
        this.counter_key = counter_key;
    }

    public int getShow_frame() {
        return show_frame;
    }

    public void setShow_frame(int show_frame) {
        this.show_frame = show_frame;
    }

    public int getInsert_auto_close() {
        return insert_auto_close;
    }

    public void setInsert_auto_close(int insert_auto_close) {
        this.insert_auto_close = insert_auto_close;
    }

    public String getConfig_type() {
        return config_type;
    }

    public void setConfig_type(String config_type) {
        this.config_type = config_type;
    }

    /**
     * Returns true only when the stored int is exactly 1; 0, 2 or -1 all read false. The getter
     * returns boolean while setIs_volume takes an int, so the two don't form one bean property of
     * a single type.
     */
    public boolean getIs_volume() {
        return is_volume == 1;
    }

    public void setIs_volume(int is_volume) {
        this.is_volume = is_volume;
    }

    public String getSdk_firm_type() {
        return sdk_firm_type;
    }

    public void setSdk_firm_type(String sdk_firm_type) {
        this.sdk_firm_type = sdk_firm_type;
    }

    public List<String> getSupport_sdk_types() {
        return support_sdk_types;
    }

    public void setSupport_sdk_types(List<String> support_sdk_types) {
        this.support_sdk_types = support_sdk_types;
    }

    /**
     * Declared below its accessors. Java fields may be used anywhere in the class body, so this
     * order has no effect.
     */
    private String sdk_firm_type;// sdk配置的类型

    public boolean isClickOptimize() {
        return clickOptimize;
    }

    public void setClickOptimize(boolean clickOptimize) {
        this.clickOptimize = clickOptimize;
    }

    public boolean isBrandAd() {
        return isBrandAd;
    }

    public void setBrandAd(boolean brandAd) {
        isBrandAd = brandAd;
    }

    public String getSdk_id() {
        return sdk_id;
    }

    public void setSdk_id(String sdk_id) {
        this.sdk_id = sdk_id;
    }

    public List<Long> getPaste_backoff_time_list() {
        return paste_backoff_time_list;
    }

    public void setPaste_backoff_time_list(List<Long> paste_backoff_time_list) {
        this.paste_backoff_time_list = paste_backoff_time_list;
    }

    public long getPaste_backoff_clicks() {
        return paste_backoff_clicks;
    }

    public void setPaste_backoff_clicks(long paste_backoff_clicks) {
        this.paste_backoff_clicks = paste_backoff_clicks;
    }

    public int getShow_tag() {
        return show_tag;
    }

    public void setShow_tag(int show_tag) {
        this.show_tag = show_tag;
    }

    public int getBrand_tag() {
        return brand_tag;
    }

    public void setBrand_tag(int brand_tag) {
        this.brand_tag = brand_tag;
    }

    public String getMaterialSid() {
        return materialSid;
    }

    public void setMaterialSid(String materialSid) {
        this.materialSid = materialSid;
    }

    public long getBanner_backoff_clicks() {
        return banner_backoff_clicks;
    }

    public void setBanner_backoff_clicks(long banner_backoff_clicks) {
        this.banner_backoff_clicks = banner_backoff_clicks;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public int getReportWH() {
        return reportWH;
    }

    public void setReportWH(int reportWH) {
        this.reportWH = reportWH;
    }

    public String getAds_id() {
        return ads_id;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public long getInsert_show_time() {
        return insert_show_time;
    }

    public void setInsert_show_time(long insert_show_time) {
        this.insert_show_time = insert_show_time;
    }

    public long getRequest_delay() {
        return request_delay;
    }

    public void setRequest_delay(long request_delay) {
        this.request_delay = request_delay;
    }

    public long getRequest_timeout() {
        return request_timeout;
    }

    public void setRequest_timeout(long request_timeout) {
        this.request_timeout = request_timeout;
    }

    public String getSdk_name() {
        return sdk_name;
    }

    public void setSdk_name(String sdk_name) {
        this.sdk_name = sdk_name;
    }

    /**
     * Returned as stored. If it is passed to
     * AdConstants.ExternalAdsCategory.getExternalAdsCategoryByAdType, a null or empty value, or
     * one matching no code exactly, yields UNKNOWN.
     */
    public String getSdk_type() {
        return sdk_type;
    }

    public void setSdk_type(String sdk_type) {
        this.sdk_type = sdk_type;
    }

    public String getDisplay_model() {
        return display_model;
    }

    public void setDisplay_model(String display_model) {
        this.display_model = display_model;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public int getRequest_count() {
        return request_count;
    }

    public void setRequest_count(int request_count) {
        this.request_count = request_count;
    }

    public int getSdk_style() {
        return sdk_style;
    }

    public void setSdk_style(int sdk_style) {
        this.sdk_style = sdk_style;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<Long> getBackoff_time_list() {
        return backoff_time_list;
    }

    public void setBackoff_time_list(List<Long> backoff_time_list) {
        this.backoff_time_list = backoff_time_list;
    }

    public long getRequest_fail_backoff_time() {
        return request_fail_backoff_time;
    }

    public void setRequest_fail_backoff_time(long request_fail_backoff_time) {
        this.request_fail_backoff_time = request_fail_backoff_time;
    }

    public long getPaste_request_fail_backoff_time() {
        return paste_request_fail_backoff_time;
    }

    public void setPaste_request_fail_backoff_time(long paste_request_fail_backoff_time) {
        this.paste_request_fail_backoff_time = paste_request_fail_backoff_time;
    }

    public long getRequest_success_backoff_time() {
        return request_success_backoff_time;
    }

    public void setRequest_success_backoff_time(long request_success_backoff_time) {
        this.request_success_backoff_time = request_success_backoff_time;
    }

    public long getPaste_request_success_backoff_time() {
        return paste_request_success_backoff_time;
    }

    public void setPaste_request_success_backoff_time(long paste_request_success_backoff_time) {
        this.paste_request_success_backoff_time = paste_request_success_backoff_time;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public long getPaste_clicked_backoff_time() {
        return paste_clicked_backoff_time;
    }

    public void setPaste_clicked_backoff_time(long paste_clicked_backoff_time) {
        this.paste_clicked_backoff_time = paste_clicked_backoff_time;
    }

    public long getClicked_backoff_time() {
        return clicked_backoff_time;
    }

    public void setClicked_backoff_time(long clicked_backoff_time) {
        this.clicked_backoff_time = clicked_backoff_time;
    }

    public long getSdk_backoff_clicks() {
        return sdk_backoff_clicks;
    }

    public void setSdk_backoff_clicks(long sdk_backoff_clicks) {
        this.sdk_backoff_clicks = sdk_backoff_clicks;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getClose_botton() {
        return close_botton;
    }

    public void setClose_botton(int close_botton) {
        this.close_botton = close_botton;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }
}
