/*
 * Stores one int given at construction, readable as a field or via getValue.
 */
package com.lorvevia.ergedd.event;

public class PayFailEvent {
    public int value;

    public PayFailEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
