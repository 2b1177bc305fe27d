/*
 * A single public boolean, false by default, with no constructor, so callers assign it.
 */
package com.lorvevia.ergedd.event;

public class ScrollLockEvent {
    public boolean flag;
}
