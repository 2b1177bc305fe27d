/*
 * Stores one int passed in at construction, readable directly or via getValue.
 */
package com.lorvevia.ergedd.event;

public class PlaybackActionEvent {
    public int value;

    public PlaybackActionEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
