package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on the main thread, or one after another on a worker thread
 */
public final class TaskDispatcher {
    private static final Executor SERIAL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(runnable, "union-task");
            thread.setDaemon(true);
            return thread;
        }
    });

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
