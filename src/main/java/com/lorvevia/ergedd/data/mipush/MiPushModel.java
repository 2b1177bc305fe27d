/*
 * Holds a scheme string and an extra info string, reachable both as public fields and through
 * getters and setters.
 */
package com.lorvevia.ergedd.data.mipush;

public class MiPushModel {

    public String extraInfo;
    public String scheme;

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getScheme() {
        return scheme;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

}
