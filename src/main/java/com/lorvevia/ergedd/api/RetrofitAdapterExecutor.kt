/*
 * Lazily built pool for Retrofit callback work.
 */
package com.lorvevia.ergedd.api

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.ExecutorService

/**
 * 类名：RetrofitAdapterExecutor <p>
 * 包名：com.lorvevia.ergedd.api <p>
 * 描述：转换Retrofit回调的线程池 <p>
 */
object RetrofitAdapterExecutor {
    /**
     * cached thread pool
     */
    val executor: ExecutorService by lazy {
        // No idle core threads and at most ten; idle threads end after 30 seconds.
        // SynchronousQueue holds no tasks, so when all ten are busy CallerRunsPolicy runs the task
        // on the submitting thread.
        ThreadPoolExecutor(
            0,
            10,
            30L,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            ThreadFactory { r: Runnable -> Thread(r, "http callback thread...") },
            ThreadPoolExecutor.CallerRunsPolicy(),
        )
    }
}
