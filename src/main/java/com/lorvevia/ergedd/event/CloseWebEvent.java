package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; asks the open web page to close
 */
public class CloseWebEvent {
}
