package com.mivinia.call.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool, or on the main thread.
 */
public class TaskScheduler {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "TaskScheduler");
        thread.setDaemon(true);
        return thread;
    });
    private static Handler sMainHandler;

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs background off the main thread, then thenOnMain on the main thread. */
    public static void execute(final Runnable background, final Runnable thenOnMain) {
        POOL.execute(() -> {
            background.run();
            executeInMainThread(thenOnMain);
        });
    }

    public static synchronized void executeInMainThread(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }
}
