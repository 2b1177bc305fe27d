/*
 * Carries one Status set at construction; beyond the four values PayAudioStatusEvent uses, it adds
 * OPEN_VIP_SUCC.
 */
package com.lorvevia.ergedd.event;

public class PayStatusEvent {

    public enum Status {
        START,
        SUCC,
        FAIL,
        REPEAT,
        OPEN_VIP_SUCC
    }

    public Status status;

    public PayStatusEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
