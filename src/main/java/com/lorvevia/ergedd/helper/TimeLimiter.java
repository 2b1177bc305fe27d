/*
 * Contract for a millisecond budget that can be set, consumed and checked for exhaustion.
 */
package com.lorvevia.ergedd.helper;

import android.content.Context;

public interface TimeLimiter {

    boolean isExhausted(Context context);

    void consume(Context context, long deltaMs);

    void setRemaining(Context context, long remainingMillis);
}
