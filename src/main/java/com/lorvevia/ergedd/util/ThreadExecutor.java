/*
 * Runs work on one shared pool of 10 fixed threads and posts work to the main thread through one
 * Handler bound to the main Looper. runOnUIThreadByThreadPool goes to the pool first and then
 * posts back to the main thread. The post methods return the Handler's result, which is false when
 * the main looper is exiting.
 */
package com.lorvevia.ergedd.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadExecutor {
    private static final String TAG = "ThreadExecutor";
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static final int MAX_THREAD_COUNT = 10;
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

    public static <T> Future<T> runOnThreadPool(Callable<T> run) {
        return mExecutorService.submit(run);
    }

    public static boolean runOnMainThread(Runnable run) {
        return mHandler.post(run);
    }

    public static boolean runOnMainThreadFrontOfQueue(Runnable run) {
        return mHandler.postAtFrontOfQueue(run);
    }

    public static boolean runOnThreadPool(Runnable run) {
        mExecutorService.execute(run);
        // Always returns true, because execute returns nothing to report.
        return true;
    }

    public static void runOnUIThreadByThreadPool(final Runnable run) {
        runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                runOnMainThread(run);
            }
        });
    }

    public static boolean runOnMainThread(Runnable runnable, long delay) {
        return mHandler.postDelayed(runnable, delay);
    }

    public static boolean isOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        } else {
            return false;
        }
    }
}
