package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after the audio service changed its play queue
 */
public class PlayListUpdateEvent {
}
