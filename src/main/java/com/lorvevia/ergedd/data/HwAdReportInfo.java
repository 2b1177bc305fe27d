/*
 * Holds four public strings: download, click and install times and a track id.
 */
package com.lorvevia.ergedd.data;

public class HwAdReportInfo {

    public String downloadTime;
    public String click_at;
    public String installTime;
    public String trackId;
}
