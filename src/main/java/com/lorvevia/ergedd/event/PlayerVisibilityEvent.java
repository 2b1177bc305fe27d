/*
 * Carries one boolean set by the constructor, exposed publicly and through isFlag.
 */
package com.lorvevia.ergedd.event;

public class PlayerVisibilityEvent {
    public boolean flag;

    public PlayerVisibilityEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
