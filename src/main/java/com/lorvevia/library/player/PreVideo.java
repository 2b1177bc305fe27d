/*
 * Serializable holder for one video item's duration, URL, reference id and lock flag. It exposes
 * both public fields and matching accessors, so either can be used to read or change the same
 * values.
 */
package com.lorvevia.library.player;

import java.io.Serializable;

public class PreVideo implements Serializable {
    public long   duration;
    public String url;
    public String referenceId;
    public boolean isLock;

    public long getDuration() {
        return duration;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
