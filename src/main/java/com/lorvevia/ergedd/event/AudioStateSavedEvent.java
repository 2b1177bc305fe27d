package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after the audio service saved its state
 */
public class AudioStateSavedEvent {
}
