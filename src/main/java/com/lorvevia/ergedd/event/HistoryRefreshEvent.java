package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after the audio play history changed
 */
public class HistoryRefreshEvent {
}
