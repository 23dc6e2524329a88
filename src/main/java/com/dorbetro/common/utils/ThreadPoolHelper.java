/*
 * Runs tasks on one lazily created fixed thread pool sized to the processor count; a singleton's
 * constructor creates the pool.
 */
package com.dorbetro.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {

    private static ThreadPoolHelper instance;
    private static final int processorCount = Runtime.getRuntime().availableProcessors();
    private static ExecutorService executor = null;

    protected ThreadPoolHelper() {
        initExecutor();
    }

    public static synchronized ThreadPoolHelper getInstance() {
        if (instance == null) {
            instance = new ThreadPoolHelper();
        }
        return instance;
    }

    public static void initExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(processorCount);
        }
    }

    public static void execute(final Runnable runnable) {
        // Called only so that the pool exists before use; the returned instance is not needed.
        getInstance();
        // Each task is wrapped so an Exception is printed instead of escaping to the worker
        // thread; Errors are not caught.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
