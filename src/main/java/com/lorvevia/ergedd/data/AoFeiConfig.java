/*
 * Holds a single show_float_icon flag, false until set, with a getter and setter.
 */
package com.lorvevia.ergedd.data;

public class AoFeiConfig {
    private boolean show_float_icon;

    public boolean isShow_float_icon() {
        return show_float_icon;
    }

    public void setShow_float_icon(boolean show_float_icon) {
        this.show_float_icon = show_float_icon;
    }
}
