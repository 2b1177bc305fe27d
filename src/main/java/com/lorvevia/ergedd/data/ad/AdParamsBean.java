/*
 * Carries the parameters for one ad placement: layout numbers, display flags, video and album
 * context, a brand list, and three SDK configuration lists (normal sdk_config, backup and
 * bidding). Most members are plain accessors. The logic sits in two predicates that classify which
 * of the three lists are non-empty, and in a no-return retry counter. addWfRetreatCount and
 * resetWfRetreatCount move that counter, capped by AdConfigManager's banner max count, and
 * isBackUpList reads it only when all three lists are filled. Both predicates treat a null list
 * and an empty list alike.
 */
package com.lorvevia.ergedd.data.ad;

import com.lorvevia.ergedd.ads.AdConfigManager;
import com.lorvevia.ergedd.data.ads.AdnRefreshTimeBean;

import java.util.List;

public class AdParamsBean {
    private String albumName;
    private int ads_category;
    private String color;
    private List<String> gromore_adn_channels;
    private List<AdnRefreshTimeBean> gromore_part_price_time;
    private int height;
    private long interval_time;
    private int padding;
    private String stuff_id;
    private List<SdkConfigBean> sdk_config;
    private List<SdkConfigBean> backupSdkConfigList;//备胎
    private List<SdkConfigBean> biddingSdkConfigList;//竞价
    private List<SdkConfigBean> brand_config;
    private int brand_tag;
    /**
     * Changed only by addWfRetreatCount and resetWfRetreatCount in this class. It starts at 0 and
     * is capped at the banner max count read at the moment of each increment.
     */
    private int wfRetreatCount;//无返回重试的次数
    private int close_botton;
    private int loop_show_count;
    private int max_frame;
    private int sdk_style;
    private int show_tag;
    private String plan_id;
    private String videoName;
    private int videoId;
    private int width;
    private int x;
    private int y;
    private String materialSid;//广告标识
    private int reportWH;

    public int getReportWH() {
        return reportWH;
    }

    public void setReportWH(int reportWH) {
        this.reportWH = reportWH;
    }
    //无返回重试次数+1
    public void addWfRetreatCount(){
        wfRetreatCount++;
        // The cap is read from the AdConfigManager singleton on each call. If the max is lowered,
        // the next increment pulls the count down to it, for example from 5 to 2.
        if(wfRetreatCount > AdConfigManager.getInstance().getBannerMaxCount()) {
            wfRetreatCount = AdConfigManager.getInstance().getBannerMaxCount();
        }
    }
    //重置无返回重试次数
    public void resetWfRetreatCount() {
        this.wfRetreatCount = 0;
    }

    /**
     * Returns true when only backup is filled, when bidding and normal are filled without backup,
     * and whenever bidding and backup are both filled. Returns false when nothing is filled, when
     * only normal is filled, when normal plus backup are filled, or when only bidding is filled.
     * The retry counter is not consulted.
     */
    public boolean isWfRetreatTimeFlag() {
        // Each condition repeats the null-or-size-0 test for all three lists, so each branch
        // matches exactly one combination and their order does not change the result.
        if ((biddingSdkConfigList == null || biddingSdkConfigList.size() == 0) && (sdk_config == null || sdk_config.size() == 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //没有任何配置
            return false;
        }
        if ((biddingSdkConfigList == null || biddingSdkConfigList.size() == 0) && (sdk_config != null && sdk_config.size() != 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //只有普通策略
            return false;
        }
        if ((backupSdkConfigList != null && backupSdkConfigList.size() != 0) && (sdk_config == null || sdk_config.size() == 0) && (biddingSdkConfigList == null || biddingSdkConfigList.size() == 0)) {
            //只有备团
            return true;
        }
        if ((sdk_config != null && sdk_config.size() != 0) && (backupSdkConfigList != null && backupSdkConfigList.size() != 0) && (biddingSdkConfigList == null || biddingSdkConfigList.size() == 0)) {
            //普通策略+备团
            return false;
        }
        if ((biddingSdkConfigList != null && biddingSdkConfigList.size() != 0) && (sdk_config == null || sdk_config.size() == 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //只有竞价
            return false;
        }
        if ((biddingSdkConfigList != null && biddingSdkConfigList.size() != 0) && (sdk_config != null && sdk_config.size() != 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //竞价+普通策略
            return true;
        }

        // Reached only for bidding plus backup, with or without normal, since every other
        // combination returned above.
        return true;
    }
    /**
     * Decides whether the backup list applies. It returns true when backup is filled and normal is
     * not, and false whenever backup is empty or when normal plus backup are filled without
     * bidding.
     */
    public boolean isBackUpList() {
        if ((biddingSdkConfigList == null || biddingSdkConfigList.size() == 0) && (sdk_config == null || sdk_config.size() == 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //没有任何配置
            return false;
        }
        if ((biddingSdkConfigList == null || biddingSdkConfigList.size() == 0) && (sdk_config != null && sdk_config.size() != 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //只有普通策略
            return false;
        }
        if ((backupSdkConfigList != null && backupSdkConfigList.size() != 0) && (sdk_config == null || sdk_config.size() == 0) && (biddingSdkConfigList == null || biddingSdkConfigList.size() == 0)) {
            //只有备团
            return true;
        }
        if ((sdk_config != null && sdk_config.size() != 0) && (backupSdkConfigList != null && backupSdkConfigList.size() != 0) && (biddingSdkConfigList == null || biddingSdkConfigList.size() == 0)) {
            //普通策略+备团
            return false;
        }
        if ((biddingSdkConfigList != null && biddingSdkConfigList.size() != 0) && (sdk_config == null || sdk_config.size() == 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //只有竞价
            return false;
        }
        if ((biddingSdkConfigList != null && biddingSdkConfigList.size() != 0) && (sdk_config != null && sdk_config.size() != 0) && (backupSdkConfigList == null || backupSdkConfigList.size() == 0)) {
            //竞价+普通策略
            return false;
        }
        if ((biddingSdkConfigList != null && biddingSdkConfigList.size() != 0) && (sdk_config == null || sdk_config.size() == 0) && (backupSdkConfigList != null && backupSdkConfigList.size() != 0)) {
            //竞价+备团
            return true;
        }
        //竞价+普通策略+备团
        return wfRetreatCount >= AdConfigManager.getInstance().getBannerMaxCount();
    }

    public String getMaterialSid() {
        return materialSid;
    }

    public void setMaterialSid(String materialSid) {
        this.materialSid = materialSid;
    }

    public int getMax_frame() {
        return max_frame;
    }

    public void setMax_frame(int max_frame) {
        this.max_frame = max_frame;
    }

    /**
     * Getters return the stored list itself, not a copy, so changes a caller makes to it change
     * what both predicates see.
     */
    public List<SdkConfigBean> getBackupSdkConfigList() {
        return backupSdkConfigList;
    }

    /**
     * Stores the reference as given; passing null or an empty list has the same effect on the
     * predicates.
     */
    public void setBackupSdkConfigList(List<SdkConfigBean> backupSdkConfigList) {
        this.backupSdkConfigList = backupSdkConfigList;
    }

    public List<SdkConfigBean> getBiddingSdkConfigList() {
        return biddingSdkConfigList;
    }

    /**
     * Adding bidding entries to a normal-only setup turns isWfRetreatTimeFlag from false to true.
     */
    public void setBiddingSdkConfigList(List<SdkConfigBean> biddingSdkConfigList) {
        this.biddingSdkConfigList = biddingSdkConfigList;
    }

    public int getAds_category() {
        return ads_category;
    }

    public void setAds_category(int ads_category) {
        this.ads_category = ads_category;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public String getStuff_id() {
        return stuff_id;
    }

    public void setStuff_id(String stuff_id) {
        this.stuff_id = stuff_id;
    }

    public List<SdkConfigBean> getSdk_config() {
        return sdk_config;
    }

    /**
     * Changing this list between calls can flip both predicates. For example, adding normal
     * entries to a backup-only setup turns isBackUpList from true to false.
     */
    public void setSdk_config(List<SdkConfigBean> sdk_config) {
        this.sdk_config = sdk_config;
    }

    public int getShow_tag() {
        return show_tag;
    }

    public void setShow_tag(int show_tag) {
        this.show_tag = show_tag;
    }

    public List<SdkConfigBean> getBrand_config() {
        return brand_config;
    }

    public void setBrand_config(List<SdkConfigBean> brand_config) {
        this.brand_config = brand_config;
    }

    public int getBrand_tag() {
        return brand_tag;
    }

    public void setBrand_tag(int brand_tag) {
        this.brand_tag = brand_tag;
    }

    public int getLoop_show_count() {
        return loop_show_count;
    }

    public void setLoop_show_count(int loop_show_count) {
        this.loop_show_count = loop_show_count;
    }

    public int getClose_botton() {
        return close_botton;
    }

    public void setClose_botton(int close_botton) {
        this.close_botton = close_botton;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public int getSdk_style() {
        return sdk_style;
    }

    public void setSdk_style(int sdk_style) {
        this.sdk_style = sdk_style;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public List<AdnRefreshTimeBean> getGromore_part_price_time() {
        return gromore_part_price_time;
    }

    public void setGromore_part_price_time(List<AdnRefreshTimeBean> gromore_part_price_time) {
        this.gromore_part_price_time = gromore_part_price_time;
    }

    public List<String> getGromore_adn_channels() {
        return gromore_adn_channels;
    }

    public void setGromore_adn_channels(List<String> gromore_adn_channels) {
        this.gromore_adn_channels = gromore_adn_channels;
    }

    /**
     * Layout values are plain ints with no unit or range check here, and they read 0 when unset.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
