/*
 * Event that carries one int index, readable as the public field or through getIndex.
 */
package com.lorvevia.ergedd.event;

public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
