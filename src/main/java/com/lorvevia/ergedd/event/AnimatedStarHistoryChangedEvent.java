package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after the column history ids changed
 */
public class AnimatedStarHistoryChangedEvent {
}
