package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after the baby info was saved
 */
public class BabyInfoUpdateEvent {
}
