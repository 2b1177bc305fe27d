/*
 * Carries one public boolean set by the constructor, with no getter.
 */
package com.lorvevia.ergedd.event;

public class EditModeEvent {
    public boolean flag;

    public EditModeEvent(boolean flag) {
        this.flag = flag;
    }
}
