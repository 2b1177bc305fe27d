/*
 * Data-free event; receivers can tell it apart only by its type.
 */
package com.lorvevia.ergedd.event;

public class RefreshEvent3 {
    public RefreshEvent3(){}
}
