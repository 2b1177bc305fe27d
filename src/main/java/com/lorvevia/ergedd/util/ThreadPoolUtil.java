/*
 * Lazily builds one shared executor behind a double-checked singleton with a volatile field. Its
 * SynchronousQueue holds no tasks, so each submit goes to an idle thread or starts a new one, with
 * no fixed upper limit. Threads beyond the three core ones end after 30 idle seconds. Every thread
 * gets the same name.
 */
package com.lorvevia.ergedd.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */

public class ThreadPoolUtil {
    private final int CORE_POOL_SIZE = 3;
    private final int MAX_POOL_SIZE = Integer.MAX_VALUE;
    private final int KEEP_ALIVE_TIME = 30;
    private ExecutorService executorService;
    private static volatile ThreadPoolUtil mInstance;

    private ThreadPoolUtil() {
        executorService = new  ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "ergedd thread...");
                    }
                });
    }

    public void submit(Runnable runnable) {
        executorService.submit(runnable);
    }

    public static ThreadPoolUtil getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolUtil();
                }
            }
        }

        return mInstance;
    }
}
