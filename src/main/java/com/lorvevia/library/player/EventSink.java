/*
 * Single-method callback that takes a tag and a jsonstring to report.
 */
package com.lorvevia.library.player;

public interface EventSink {
	public void report(String tag, String jsonstring);
}
