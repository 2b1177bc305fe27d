/*
 * Carries one boolean from its constructor, readable directly or through isFlag.
 */
package com.lorvevia.ergedd.event;

public class LogoutEvent {
    public boolean flag;

    public LogoutEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
