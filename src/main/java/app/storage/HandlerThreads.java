/*
 * Keeps one lazily created Handler per thread type: MAIN uses the main looper, while FOREGROUND
 * and BACKSTAGE each start a dedicated HandlerThread. Every method is static and synchronized on
 * the class, so creation, posting and quitting never interleave.
 */
package app.storage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

/**
 * 处理线程类型
 * 0，主线程；1，前台线程；2，后台线程；
 */
public class HandlerThreads {
    /**
     * 主线程
     */
    public static final int MAIN = 0;
    /**
     * 前台线程
     */
    public static final int FOREGROUND = 1;
    /**
     * 后台线程
     */
    public static final int BACKSTAGE = 2;
    /**
     * Maps a thread type to its Handler; a type outside 0 to 2 never gets one.
     */
    private static SparseArray<Handler> handlers = new SparseArray<>();
    
    /**
     * 每种类型线程仅保留上一个线程
     */
    private static HandlerThread foregroundThread;
    private static HandlerThread backstageThread;
    
    /** 添加任务
     */
    public static synchronized void postDelayedTask(int type, Runnable task, long delayMillis) {
        // Creates the handler on first use; for a type that has no handler, the task is silently
        // dropped.
        ensureHandler(type);
        Handler handler = handlers.get(type);
        if(handler != null) {
            handler.postDelayed(task, delayMillis);
        }
    }
    
    /** 取消任务
     */
    public static synchronized void cancelTask(int type, Runnable task) {
        // Also creates the handler, and for FOREGROUND or BACKSTAGE starts its thread, even when
        // there is nothing to cancel.
        ensureHandler(type);
        Handler handler = handlers.get(type);
        if(handler != null) {
            handler.removeCallbacks(task);
        }
    }
    
    /** 初始化指定类型的Handler
     */
    public static synchronized void ensureHandler(int type) {
        // An existing handler is reused, so each thread starts at most once until quitThreads
        // clears the map.
        Handler handler = handlers.get(type);
        if(handler != null) {
            return;
        }
        switch (type) {
            case MAIN:
                handler = new Handler(Looper.getMainLooper());
                handlers.put(type, handler);
                break;
            case FOREGROUND:
                foregroundThread = new HandlerThread("sm-foreground");
                foregroundThread.start();
                handler = new Handler(foregroundThread.getLooper());
                handlers.put(type, handler);
                break;
            case BACKSTAGE:
                backstageThread = new HandlerThread("sm-backstage");
                backstageThread.start();
                handler = new Handler(backstageThread.getLooper());
                handlers.put(type, handler);
                break;
        }
    }
    
    /** 退出前台与后台线程并清空所有Handler
     */
    public static synchronized void quitThreads() {
        // quit stops the looper without running queued messages, so delayed tasks still pending on
        // these threads are dropped.
        if(foregroundThread != null) {
            foregroundThread.quit();
            try {
                foregroundThread.interrupt();
            } catch(Throwable i) {}
            foregroundThread = null;
        }
    
        if(backstageThread != null) {
            backstageThread.quit();
            try {
                backstageThread.interrupt();
            } catch(Throwable i) {}
            backstageThread = null;
        }
        // Clearing also drops the MAIN handler; the next post or cancel recreates whichever
        // handler it needs, starting a fresh thread where required.
        handlers.clear();
    }
}
