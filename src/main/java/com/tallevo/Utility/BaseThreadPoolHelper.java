/*
 * Gives subclasses a thread pool, built in the constructor, with one thread per available
 * processor and an unbounded task queue.
 */
package com.tallevo.Utility;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseThreadPoolHelper {
    private static final int THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    protected ThreadPoolExecutor threadPoolExecutor;

    public BaseThreadPoolHelper() {
        initThreads();
    }

    private void initThreads() {
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
        // Core and maximum sizes are equal, so the pool never grows; extra tasks wait in the
        // queue.
        threadPoolExecutor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT, blockingQueue);
        // Lets even core threads exit after one idle second.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }
}
