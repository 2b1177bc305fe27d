/*
 * Holds one int from the constructor, readable as a public field or through getValue.
 */
package com.lorvevia.ergedd.event;

public class RecordChangeEvent {
    public int value;

    public RecordChangeEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
