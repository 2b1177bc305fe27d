package com.lorvevia.ergedd.data;

/**
 * Answer to the account removal request.
 */
public class SysRemove {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
