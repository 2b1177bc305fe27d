/*
 * Holds device details as seven strings; the constructor stores its arguments in declaration
 * order, so callers must pass them in that order, and the public fields stay writable afterwards.
 */
package com.lorvevia.ergedd.util.xlog.model;

public class LogDeviceModel {
    public String umengId;
    public String deviceId;
    public String appVersion;
    public String romName;
    public String romVersion;
    public String osVersion;
    public String model;

    public LogDeviceModel(String umengId, String deviceId, String appVersion, String romName, String romVersion, String osVersion, String model) {
        this.umengId = umengId;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.romName = romName;
        this.romVersion = romVersion;
        this.osVersion = osVersion;
        this.model = model;
    }
}
