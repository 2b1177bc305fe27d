/*
 * Public text and count with no declared constructor, so callers set both fields directly.
 */
package com.lorvevia.ergedd.event;

public class RiddleCategoryEvent {
    public String text;
    public int count;
}
