/*
 * Carries one public int set by its only constructor, with no getter.
 */
package com.lorvevia.ergedd.event;

public class AlbumUpdateEvent {
    public int value;

    public AlbumUpdateEvent(int value) {
        this.value = value;
    }
}
