/*
 * Routes SDK runnables. post, postDelayed and remove work on one Handler bound to the main looper,
 * while post with BACKGROUND goes to a single daemon worker thread that runs tasks in submission
 * order.
 */
package com.uc.channelsdk.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts SDK tasks to the main thread, or (thread type BACKGROUND) to the SDK's worker thread.
 */
public final class MainThreadPoster {
    public static final int BACKGROUND = 3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ChannelSDK-worker");
        t.setDaemon(true);
        return t;
    });

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /**
     * Any thread type other than BACKGROUND falls back to the main thread.
     */
    public static void post(int threadType, Runnable task) {
        if (threadType == BACKGROUND) {
            WORKER.execute(task);
        } else {
            MAIN.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * Cancels only main-thread tasks; a task already handed to the worker can't be taken back.
     */
    public static void remove(Runnable task) {
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }
}
