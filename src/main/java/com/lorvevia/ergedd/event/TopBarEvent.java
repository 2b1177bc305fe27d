/*
 * Public text and flag with only the default constructor, so callers fill them in.
 */
package com.lorvevia.ergedd.event;

public class TopBarEvent {
    public String text;
    public boolean flag;
}
