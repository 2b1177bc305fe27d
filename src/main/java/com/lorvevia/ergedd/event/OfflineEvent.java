/*
 * Wraps one String set by the constructor, exposed only as a public field.
 */
package com.lorvevia.ergedd.event;

public class OfflineEvent {
    public String text;

    public OfflineEvent(String text) {
        this.text = text;
    }
}
