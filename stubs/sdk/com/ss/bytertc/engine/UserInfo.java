// Stand-in for VolcEngine RTC (com.ss.bytertc, not served by any registry; the real one is native):
// a room member.
package com.ss.bytertc.engine;

public class UserInfo {
    private final String uid;

    public UserInfo(String uid, String extraInfo) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
