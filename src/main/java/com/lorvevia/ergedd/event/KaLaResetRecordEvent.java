package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted when the karaoke preview asks to record again
 */
public class KaLaResetRecordEvent {
}
