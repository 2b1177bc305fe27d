package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted when the main page switches to the audio tab
 */
public class AudioTabEvent {
}
