/*
 * Declares a one-method callback that reports success with no arguments.
 */
package com.lorvevia.ergedd.ads;

public interface AdLoadCallback {
    void onSuccess();
}
