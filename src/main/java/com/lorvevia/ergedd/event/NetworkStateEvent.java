/*
 * Holds one int; its initializer of 0 is always overwritten by the only constructor.
 */
package com.lorvevia.ergedd.event;

public class NetworkStateEvent {
    public int value = 0;

    public NetworkStateEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
