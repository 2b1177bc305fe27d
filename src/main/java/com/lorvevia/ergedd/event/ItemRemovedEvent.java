/*
 * Optionally wraps a Runnable; run invokes it only when one was supplied, so on an instance built
 * with no arguments run does nothing.
 */
package com.lorvevia.ergedd.event;

public class ItemRemovedEvent {
    public void run(){
        if (callback != null) callback.run();
    }

    public Runnable callback;

    public ItemRemovedEvent() {
    }

    public ItemRemovedEvent(Runnable callback) {
        this.callback = callback;
    }
}
