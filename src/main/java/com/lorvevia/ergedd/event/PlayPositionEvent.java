/*
 * Holds one int from its constructor, exposed as a public field and through getValue.
 */
package com.lorvevia.ergedd.event;

public class PlayPositionEvent {
    public int value;

    public PlayPositionEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
