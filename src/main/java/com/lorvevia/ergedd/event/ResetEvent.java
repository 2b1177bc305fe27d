/*
 * Data-free event with a no-argument constructor; its type is the whole message.
 */
package com.lorvevia.ergedd.event;

public class ResetEvent {
    public ResetEvent() {

    }
}
