/*
 * Mutable holder for one ad's delay and click-tracking state: an id, an SDK type, a delay in
 * minutes, a click counter and four long timestamps. Every field is exposed through a plain getter
 * and setter, with no checks or derived values.
 */
package com.lorvevia.ergedd.data.ad;

/**
 * 关闭广告延迟展示
 */
public class AdDelayBean {
    private String ads_id; // 对应广告的id
    private long delayMinute; // 延迟多少分钟
    private long currentTime;
    private long failCurrentTime; // 拉取广告失败的时间戳
    private String sdkType;
    /**
     * Held as a long that nothing here resets or bounds, so callers own counting and clearing it.
     */
    private long clickedCount; // 当前连续点击次数
    private long clickedCurrentTime;
    private long successCurrentTime;
    /**
     * Starts at -1 rather than the int default of 0, so a bean whose level was never set reads
     * back -1.
     */
    private int level = -1;

    public String getAds_id() {
        return ads_id;
    }

    public long getClickedCount() {
        return clickedCount;
    }

    public long getClickedCurrentTime() {
        return clickedCurrentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getDelayMinute() {
        return delayMinute;
    }

    public long getFailCurrentTime() {
        return failCurrentTime;
    }

    public int getLevel() {
        return level;
    }

    public String getSdkType() {
        return sdkType;
    }

    public long getSuccessCurrentTime() {
        return successCurrentTime;
    }

    public void setAds_id(String ads_id) {
        this.ads_id = ads_id;
    }

    public void setClickedCount(long clickedCount) {
        this.clickedCount = clickedCount;
    }

    public void setClickedCurrentTime(long clickedCurrentTime) {
        this.clickedCurrentTime = clickedCurrentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Stored as given; zero or negative values are not rejected.
     */
    public void setDelayMinute(long delayMinute) {
        this.delayMinute = delayMinute;
    }

    public void setFailCurrentTime(long failCurrentTime) {
        this.failCurrentTime = failCurrentTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public void setSuccessCurrentTime(long successCurrentTime) {
        this.successCurrentTime = successCurrentTime;
    }
}
