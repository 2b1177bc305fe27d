package com.lorvevia.ergedd.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class
DisposableCountDownTimer {
    private boolean mCancelled = false;
    private boolean isRunning =false;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    /**
     * Length of the countdown in millis
     */
    private final long mMillisInFuture;

    /**
     * @param millisInFuture    The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
     * @param countDownInterval The interval along the way to receive onTick(long) callbacks.
     */
    public DisposableCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        isRunning = false;
        mHandler.removeMessages(MSG);
    }

    public boolean isRunning(){
        return isRunning;
    }

    /**
     * Start the countdown.
     */
    public synchronized final DisposableCountDownTimer start() {
        // This clears an earlier cancel(), so the same instance can be started again.
        mCancelled = false;
        isRunning=true;
        // A zero or negative length calls onFinish() synchronously inside start(), with no tick.
        if (mMillisInFuture <= 0) {
            isRunning=false;
            onFinish();
            return this;
        }
        // elapsedRealtime does not move when the wall clock is changed, so the end time holds.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Handler() with no Looper posts to the thread that built this timer. Locking on the
            // timer keeps start() and cancel() from running in the middle of a tick.
            synchronized (DisposableCountDownTimer.this) {
                // cancel() removes messages still queued, but one already being dispatched only
                // stops here.
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    isRunning=false;
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    // The loop skips whole missed intervals. With a 1000 ms interval and an onTick
                    // taking 2300 ms, delay goes -1300, then -300, then 700.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
