/*
 * Wraps one String set by the constructor, exposed only as a public field.
 */
package com.lorvevia.ergedd.event;

public class UserChangedEvent {
    public String text;

    public UserChangedEvent(String text) {
        this.text = text;
    }
}
