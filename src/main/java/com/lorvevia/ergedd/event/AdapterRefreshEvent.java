/*
 * Holds one int passed to the constructor, readable as the public field or through getValue.
 */
package com.lorvevia.ergedd.event;

public class AdapterRefreshEvent  {
    public int value;

    public AdapterRefreshEvent(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
