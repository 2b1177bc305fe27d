/*
 * Data-free event posted on EventBus once a notification cover bitmap has loaded.
 */
package com.lorvevia.ergedd.event;

public class CoverReadyEvent {

    public CoverReadyEvent() {

    }

}
