/*
 * Bundles the details of one video playback error as seven strings; the constructor assigns its
 * arguments in declaration order, so argument order must match the field order.
 */
package com.lorvevia.ergedd.util.xlog.model;

public class LogVideoErrorModel {
    public String netStatus;
    public String playerName;
    public String url;
    public String id;
    public String errCode;
    public String errMsg;
    public String ecoder;

    public LogVideoErrorModel(String netStatus, String playerName, String url, String id, String errCode, String errMsg, String ecoder) {
        this.netStatus = netStatus;
        this.playerName = playerName;
        this.url = url;
        this.id = id;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.ecoder = ecoder;
    }
}
