/*
 * Holds a single is_block flag behind a getter and setter.
 */
package com.lorvevia.ergedd.data.shield;

public class ShieldStatus {

    private boolean is_block;

    public boolean isIs_block() {
        return is_block;
    }

    public void setIs_block(boolean is_block) {
        this.is_block = is_block;
    }

}
