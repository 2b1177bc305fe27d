/*
 * Lazily builds and hands out shared, process-wide executors. Each one lives in a static field and
 * is created on first request by a synchronized getter, so every caller gets the same instance.
 * execute routes a task to one of three pools based on its two flags, and clear discards only the
 * scheduled pool.
 */
package com.lorvevia.ergedd.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private static ExecutorService singleThreadExecutor;

    private static ExecutorService fixedThreadPool;

    private static ScheduledExecutorService scheduledThreadPool;

    private static ExecutorService cachedThreadPool;

    private static ExecutorService unlimitedCachedThreadPool;

    /**
     * At least 8, otherwise the core count: 4 cores give 8, and 12 cores give 12.
     */
    private static int maxThreads = Math.max(Runtime.getRuntime().availableProcessors(), 8);

    /**
     * Shuts down only the scheduled pool, and the next getScheduledThreadPool call builds a new
     * one.
     */
    public static synchronized void clear() {
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
        }
        scheduledThreadPool = null;
    }

    /**
     * keepAlive wins over the second flag. When it is true, the task runs on the single thread, in
     * submission order behind earlier keepAlive tasks. Otherwise, a true canBeUseNoKeepAlive picks
     * the bounded pool, and false picks the pool that starts threads without limit.
     */
    public static void execute(Runnable command, boolean keepAlive, boolean canBeUseNoKeepAlive) {
        if (keepAlive) {
            getSingleThreadExecutor().execute(command);
        } else if (canBeUseNoKeepAlive) {
            getCachedThreadPool().execute(command);
        } else {
            getUnlimitedCachedThreadPool().execute(command);
        }
    }

    public static synchronized ExecutorService getCachedThreadPool() {
        if (ThreadManager.cachedThreadPool == null) {
            // The queue is unbounded, so once maxThreads threads are busy, new tasks wait in it
            // instead of starting more threads. These core threads are not timed out by the
            // 60-second setting.
            ThreadManager.cachedThreadPool = new ThreadPoolExecutor(ThreadManager.maxThreads, ThreadManager.maxThreads * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return ThreadManager.cachedThreadPool;
    }

    private static synchronized ExecutorService getFixedThreadPool() {
        if (ThreadManager.fixedThreadPool == null) {
            ThreadManager.fixedThreadPool = Executors.newFixedThreadPool(ThreadManager.maxThreads);
        }
        return ThreadManager.fixedThreadPool;
    }

    /**
     * One thread runs every scheduled task in turn, so a long task delays the ones due after it.
     */
    public static synchronized ScheduledExecutorService getScheduledThreadPool() {
        if (ThreadManager.scheduledThreadPool == null) {
            ThreadManager.scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
        }
        return ThreadManager.scheduledThreadPool;
    }

    public static synchronized ExecutorService getSingleThreadExecutor() {
        if (ThreadManager.singleThreadExecutor == null) {
            ThreadManager.singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return ThreadManager.singleThreadExecutor;
    }

    public static synchronized ExecutorService getUnlimitedCachedThreadPool() {
        if (ThreadManager.unlimitedCachedThreadPool == null) {
            ThreadManager.unlimitedCachedThreadPool = Executors.newCachedThreadPool();
        }
        return ThreadManager.unlimitedCachedThreadPool;
    }
}
