package com.tallevo.Messages.qb_msgs.threads;

import android.os.Handler;
import android.os.Looper;

import com.tallevo.Utility.BaseThreadPoolHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

// the app's shared threads: a pool for database and file work, one for small jobs, and the main thread
public class DefaultExecutorSupplier extends BaseThreadPoolHelper {

    private static DefaultExecutorSupplier instance;

    private final ExecutorService lightWeightBackgroundTasks = Executors.newCachedThreadPool();
    private final Executor mainThreadTasks;

    private DefaultExecutorSupplier() {
        Handler handler = new Handler(Looper.getMainLooper());
        mainThreadTasks = handler::post;
    }

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return threadPoolExecutor;
    }

    public ExecutorService forLightWeightBackgroundTasks() {
        return lightWeightBackgroundTasks;
    }

    public Executor forMainThreadTasks() {
        return mainThreadTasks;
    }
}
