/*
 * In-memory countdown: setRemaining sets the budget, consume subtracts elapsed milliseconds, and
 * the limiter counts as exhausted at zero or below. The Context arguments are unused.
 */
package com.lorvevia.ergedd.helper;

import android.content.Context;

public class CountdownTimeLimiter implements TimeLimiter {

    public long remainingMillis;

    @Override
    public boolean isExhausted(Context ctx) {
        return remainingMillis <= 0;
    }

    @Override
    public void consume(Context ctx, long deltaMs) {
        // Nothing clamps the value, so it can go negative: 100 minus 250 gives -150, which still
        // reads as exhausted.
        remainingMillis -= deltaMs;
    }

    @Override
    public void setRemaining(Context ctx, long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }
}
