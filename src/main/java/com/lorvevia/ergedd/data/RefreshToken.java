/*
 * Carries a single Tokens value, sid, reachable both directly and through accessors.
 */
package com.lorvevia.ergedd.data;

public class RefreshToken {
    public Tokens getSid() {
        return sid;
    }

    public void setSid(Tokens sid) {
        this.sid = sid;
    }

    public Tokens sid;
}
