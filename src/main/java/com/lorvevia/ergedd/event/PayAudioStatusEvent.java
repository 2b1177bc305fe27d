/*
 * Carries one Status of START, SUCC, FAIL or REPEAT, set at construction and returned by
 * getStatus.
 */
package com.lorvevia.ergedd.event;

public class PayAudioStatusEvent {

    public enum Status {
        START,
        SUCC,
        FAIL,
        REPEAT,
    }

    public Status status;

    public PayAudioStatusEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
