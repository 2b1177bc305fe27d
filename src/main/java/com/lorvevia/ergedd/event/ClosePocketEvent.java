/*
 * Stores one int from its constructor, exposed both as a public field and through getValue.
 */
package com.lorvevia.ergedd.event;

public class ClosePocketEvent {
    public int value;

    public ClosePocketEvent(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
