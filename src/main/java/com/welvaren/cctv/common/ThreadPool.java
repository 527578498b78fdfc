/*
 * Lazily created singleton wrapping one cached thread pool, which starts threads as needed and
 * reuses idle ones.
 */
package com.welvaren.cctv.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide pool for background work (device adds, service start-up).
 */
public class ThreadPool {
    private static ThreadPool instance = null;
    /**
     * Never shut down, so its threads serve for the life of the process. execute returns without
     * waiting for the task.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
