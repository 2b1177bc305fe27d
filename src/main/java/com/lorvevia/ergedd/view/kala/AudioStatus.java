/*
 * Lifecycle states of AudioRecorder, from not ready to stopped.
 */
package com.lorvevia.ergedd.view.kala;

public enum AudioStatus {
    STATUS_NO_READY,
    STATUS_READY,
    STATUS_START,
    STATUS_PAUSE,
    STATUS_STOP
}
