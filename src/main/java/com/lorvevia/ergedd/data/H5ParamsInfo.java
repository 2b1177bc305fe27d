/*
 * Bundles eight string parameters, from the auth token and channel to the user agent and version,
 * behind private fields with getters and setters. Nothing here fills in defaults or validates, so
 * every value starts as null and stays null until its setter runs.
 */
package com.lorvevia.ergedd.data;

public class H5ParamsInfo {

    /** 鉴权token */
    private String authorization;
    /** 渠道*/
    private String channel;
    /** deviceId*/
    private String device_key;
    /** 操作系统*/
    private String os;
    /** session information*/
    private String sid;
    /** user id*/
    private String uid;
    /** user agent*/
    private String user_agent;
    /** version*/
    private String version;

    public String getAuthorization() {
        return authorization;
    }

    public String getChannel() {
        return channel;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getOs() {
        return os;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Stores the token exactly as given, with no trimming, prefixing or null check.
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Like every setter here, it replaces the stored value outright, so setting null clears it.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
