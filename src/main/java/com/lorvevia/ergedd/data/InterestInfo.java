/*
 * Holds three string values, video_test_track, report_ad_request and report_bidding_request, in a
 * Serializable object with plain getters and setters; each is null until set.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class InterestInfo implements Serializable {

    /**
     * Stored as a plain string, so any flag or number inside it is parsed by the code that reads
     * it.
     */
    private String video_test_track;

    private String report_ad_request;

    private String report_bidding_request;

    public String getReport_ad_request() {
        return report_ad_request;
    }

    public String getReport_bidding_request() {
        return report_bidding_request;
    }

    public String getVideo_test_track() {
        return video_test_track;
    }

    public void setReport_ad_request(String report_ad_request) {
        this.report_ad_request = report_ad_request;
    }

    public void setReport_bidding_request(String report_bidding_request) {
        this.report_bidding_request = report_bidding_request;
    }

    public void setVideo_test_track(String video_test_track) {
        this.video_test_track = video_test_track;
    }
}
