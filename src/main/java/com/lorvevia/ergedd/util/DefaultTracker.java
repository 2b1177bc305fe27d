/*
 * Supplies an AnalyticsTracker whose every tracking overload has an empty body, so anything passed
 * to it is discarded.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.library.player.AnalyticsTracker;

public class DefaultTracker extends AnalyticsTracker {

    @Override
    public void trackPageView() {

    }

    @Override
    public void trackPageView(String pageName) {

    }

    @Override
    public void trackEvent(String event) {

    }

    @Override
    public void trackEvent(String category, String action) {

    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {

    }
}
