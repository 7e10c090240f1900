package com.ucweb.union.base.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The worker threads of the SDK
 */
public final class WorkerPool {
    /* daemon threads: they keep no process alive */
    public static final ThreadFactory threads = new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(runnable, "union-worker");
            thread.setDaemon(true);
            return thread;
        }
    };

    public static final Executor executor = Executors.newCachedThreadPool(threads);

    private WorkerPool() { }
}
