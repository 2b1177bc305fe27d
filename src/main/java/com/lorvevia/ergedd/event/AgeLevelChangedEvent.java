package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted once the age-level settings were loaded
 */
public class AgeLevelChangedEvent {
}
