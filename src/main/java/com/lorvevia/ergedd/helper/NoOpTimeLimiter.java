/*
 * Time limiter that never runs out: isExhausted always returns false, and the other calls ignore
 * their arguments and do nothing.
 */
package com.lorvevia.ergedd.helper;

import android.content.Context;

public class NoOpTimeLimiter implements TimeLimiter {
    @Override
    public boolean isExhausted(Context context) {
        return false;
    }

    @Override
    public void consume(Context context, long deltaMs) {

    }

    @Override
    public void setRemaining(Context context, long remainingMillis) {

    }
}
