package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after a share link was copied
 */
public class LinkCopiedEvent {
}
