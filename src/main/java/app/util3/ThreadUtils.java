/*
 * Provides a main-thread Handler and one shared background pool. postDelayed and runOnUiThread
 * queue work on the main looper. execute hands a task to the pool, or drops it after an error log
 * when the queue holds 128 tasks or the pool is shut down.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * For example, with 8 CPUs the core size is min(7, 4) = 4 and the maximum is 17; with 2 CPUs
     * the core size is clamped up to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(cpuCount - 1, 4));
    public static final int MAXIMUM_POOL_SIZE = cpuCount * 2 + 1;
    private static final int KEEP_ALIVE = 30;
    /**
     * The queue is bounded at 128. ThreadPoolExecutor starts threads beyond the core size only
     * when this queue is full.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
    public static final ThreadFactory threadFactory = new NamedThreadFactory();



    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, workQueue, threadFactory);
        // Core threads also stop after 30 idle seconds, so an idle pool keeps no threads alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }


    public static void postDelayed(Runnable runnable, long delayMillis){
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable){
        BlockingQueue<Runnable> queue = THREAD_POOL_EXECUTOR.getQueue();
        // A task refused here is dropped, not queued or retried, and the caller gets no signal
        // other than the log.
        if(queue.size() == 128 || THREAD_POOL_EXECUTOR.isShutdown()){
           LogUtils2.error("线程池爆满警告，请查看是否开启了过多的耗时线程");
        }else{
            THREAD_POOL_EXECUTOR.execute(runnable);
        }

    }

    public static void runOnUiThread(Runnable runnable){
        // A zero delay still posts the task, so it runs later even when called on the main thread.
        postDelayed(runnable, 0);
    }
}
