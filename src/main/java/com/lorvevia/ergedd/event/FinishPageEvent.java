package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; asks the video album page to close
 */
public class FinishPageEvent {
}
