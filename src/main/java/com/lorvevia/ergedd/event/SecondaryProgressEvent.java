/*
 * Holds one final int that is fixed at construction and cannot change afterwards.
 */
package com.lorvevia.ergedd.event;

public class SecondaryProgressEvent {
    public final int value;

    public SecondaryProgressEvent(int value) {
        this.value = value;
    }
}
