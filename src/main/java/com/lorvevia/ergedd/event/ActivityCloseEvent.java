package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; asks an open lyrics page to close before a new one starts
 */
public class ActivityCloseEvent {
}
