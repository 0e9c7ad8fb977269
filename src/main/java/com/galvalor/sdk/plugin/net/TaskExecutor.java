/*
 * Lazily creates one shared cached thread pool. Each submitted task takes an idle thread or gets a
 * new one, so requests run concurrently without a queue limit.
 */
package com.galvalor.sdk.plugin.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the backend requests off the calling thread.
 */
public class TaskExecutor {
    public static TaskExecutor instance;
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }
}
