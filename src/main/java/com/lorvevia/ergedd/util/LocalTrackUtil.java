/*
 * Records an event: trackEvent stamps the given category, action and label with the current
 * wall-clock time and hands the resulting Event to the application's AppPreferences, which keeps
 * it.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;

/**
 * A local log of download events, appended to AppPreferences ("EVENT") as a JSON array.
 */
public class LocalTrackUtil {

    /**
     * Plain data with public mutable fields; time is in milliseconds since the epoch.
     */
    public static class Event {
        public String category;
        public String action;
        public String label;
        public long time;

        public Event(String category, String action, String label, long time) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.time = time;
        }
    }

    /**
     * Needs no Context, since the preferences come from AppContext's application.
     */
    public static void trackEvent(String category, String action, String label) {
        AppPreferences.getInstance(AppContext.getApplication())
                .addLocalTrackEvent(new Event(category, action, label, System.currentTimeMillis()));
    }
}
