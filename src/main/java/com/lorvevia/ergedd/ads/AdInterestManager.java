/*
 * Keeps three ad-reporting settings in memory, read from AppPreferences when the shared instance
 * is first built. updateInterest replaces all three together and writes each back, so the values
 * survive a restart.
 */
package com.lorvevia.ergedd.ads;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.InterestInfo;

/**
 * 广告配置
 */
public class AdInterestManager {

    public static volatile AdInterestManager instance;
    public String reportAdRequest;
    public String reportBiddingRequest;
    public String videoTestTrack;
    public InterestInfo interestInfo = null;
    /**
     * An exception while reading preferences leaves any field not yet assigned null.
     */
    public AdInterestManager() {
        try {
            this.reportAdRequest = AppPreferences.getInstance(AppContext.getApplication()).getReportAdRequest();
            this.reportBiddingRequest = AppPreferences.getInstance(AppContext.getApplication()).getReportBiddingRequest();
            this.videoTestTrack = AppPreferences.getInstance(AppContext.getApplication()).getVideoTestTrack();
        }catch (Exception e){}
    }

    public static AdInterestManager getInstance() {
        if (null == instance) {
            synchronized (AdInterestManager.class) {
                if (null == instance) {
                    instance = new AdInterestManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null interest clears all three settings to "" both in memory and in preferences; each
     * value is saved right after it is set.
     */
    public void updateInterest(InterestInfo interestInfo) {
        this.interestInfo = interestInfo;
        this.reportAdRequest = (interestInfo != null) ? interestInfo.getReport_ad_request() : "";
        AppPreferences.getInstance(AppContext.getApplication()).setReportAdRequest(this.reportAdRequest);

        this.reportBiddingRequest = (interestInfo != null) ? interestInfo.getReport_bidding_request() : "";
        AppPreferences.getInstance(AppContext.getApplication()).setReportBiddingRequest(this.reportBiddingRequest);

        this.videoTestTrack = (interestInfo != null) ? interestInfo.getVideo_test_track() : "";
        AppPreferences.getInstance(AppContext.getApplication()).setVideoTestTrack(this.videoTestTrack);
    }
}
