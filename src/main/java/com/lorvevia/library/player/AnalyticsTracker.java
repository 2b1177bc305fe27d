/*
 * Abstract contract for reporting analytics events by category, name and numeric value, or by
 * event alone, and for page views.
 */
package com.lorvevia.library.player;

public abstract class AnalyticsTracker {
	

	public abstract void trackEvent(final String category, final String event);

	public abstract void trackEvent(final String category, final String event, final String name, final long value);

	public abstract void trackEvent(final String event);

	public abstract void trackPageView();

	public abstract void trackPageView(final String page);
}
