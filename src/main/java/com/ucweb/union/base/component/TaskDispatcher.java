/*
 * post is postDelayed with zero delay, each going through a fresh main-looper Handler; execute
 * queues work on a single worker thread.
 */
package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.union.base.thread.WorkerPool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs tasks on the main thread, or one after another on a worker thread
 */
public final class TaskDispatcher {
    /**
     * One daemon thread from WorkerPool, so executed tasks never overlap and run in submission
     * order.
     */
    private static final Executor SERIAL = Executors.newSingleThreadExecutor(WorkerPool.threads);

    private TaskDispatcher() { }

    public static void post(final Runnable task) {
        postDelayed(task, 0);
    }

    public static void postDelayed(final Runnable task, final long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }

    public static void execute(final Runnable task) {
        SERIAL.execute(task);
    }
}
