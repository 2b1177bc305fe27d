package com.dalnotra.attribution;

import android.app.Application;

/**
 * Entry point of the attribution SDK. init builds the one AttributionManger of the process; every
 * call (attribute, track, trackOnce, ...) then goes through getAttributionManger().
 */
public class AttributionSdk {
    private static AttributionManger attributionManger;

    public static synchronized void init(Application application, AttributionConfig config) {
        attributionManger = new AttributionManger(application, config);
    }

    /**
     * Null until init has run.
     */
    public static AttributionManger getAttributionManger() {
        return attributionManger;
    }
}
