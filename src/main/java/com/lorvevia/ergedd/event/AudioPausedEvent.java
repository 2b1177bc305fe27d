package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted when the audio service pauses
 */
public class AudioPausedEvent {
}
