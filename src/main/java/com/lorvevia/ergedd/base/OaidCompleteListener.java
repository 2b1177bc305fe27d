package com.lorvevia.ergedd.base;

/**
 * Called once the OAID has arrived and been stored.
 */
public interface OaidCompleteListener {
    void complete();
}
