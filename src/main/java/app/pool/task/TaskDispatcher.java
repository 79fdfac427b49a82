package app.pool.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a thread of the given type:
 * 0 and 1 on a pool of background threads, 2 on the main thread, 3 on one background thread in
 * the order they were posted. A posted task can be taken back with {@link #remove(Runnable)}
 * until it starts.
 */
public final class TaskDispatcher {

    public static final int THREAD_NORMAL = 0;
    public static final int THREAD_BACKGROUND = 1;
    public static final int THREAD_UI = 2;
    public static final int THREAD_SERIAL = 3;

    private static final int POOL_SIZE = 4;

    private static Handler sMainHandler;
    private static ScheduledThreadPoolExecutor sPool;
    private static ScheduledThreadPoolExecutor sSerial;
    /** Background tasks that have not started yet, by the runnable that was posted. */
    private static final Map<Runnable, List<ScheduledFuture<?>>> sPending = new HashMap<>();

    private TaskDispatcher() {
    }

    public static void post(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void postDelayed(int type, Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        long delay = Math.max(0L, delayMillis);
        if (type == THREAD_UI) {
            mainHandler().postDelayed(task, delay);
            return;
        }
        ScheduledThreadPoolExecutor executor = type == THREAD_SERIAL ? serial() : pool();
        synchronized (sPending) {
            PendingTask pending = new PendingTask(task);
            pending.future = executor.schedule(pending, delay, TimeUnit.MILLISECONDS);
            List<ScheduledFuture<?>> futures = sPending.get(task);
            if (futures == null) {
                futures = new ArrayList<>(1);
                sPending.put(task, futures);
            }
            futures.add(pending.future);
        }
    }

    public static void schedule(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void schedule(int type, Runnable task, long delayMillis) {
        postDelayed(type, task, delayMillis);
    }

    public static void dispatch(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void submit(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void executeDelayed(int type, Runnable task, long delayMillis) {
        postDelayed(type, task, delayMillis);
    }

    public static void postOnUiDelayed(Runnable task, long delayMillis) {
        postDelayed(THREAD_UI, task, delayMillis);
    }

    /** Runs work on a thread of the given type, then thenOnUi on the main thread. */
    public static void execute(int type, Runnable work, Runnable thenOnUi) {
        execute(type, null, work, thenOnUi, true, 0L);
    }

    public static void execute(int type, Runnable work) {
        postDelayed(type, work, 0L);
    }

    public static void executeThen(int type, Runnable work, Runnable thenOnUi) {
        execute(type, null, work, thenOnUi, true, 0L);
    }

    /**
     * Runs before on the main thread, then after delayMillis work on a thread of the given type,
     * then then: on the main thread when thenOnUi is set, else right after work on its thread.
     */
    public static void execute(final int type, final Runnable before, final Runnable work, final Runnable then,
                               final boolean thenOnUi, final long delayMillis) {
        if (before != null) {
            post(THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    before.run();
                    execute(type, null, work, then, thenOnUi, delayMillis);
                }
            });
            return;
        }
        if (work == null) {
            if (then != null) {
                postDelayed(thenOnUi ? THREAD_UI : type, then, delayMillis);
            }
            return;
        }
        postDelayed(type, new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } finally {
                    if (then != null) {
                        if (thenOnUi) {
                            post(THREAD_UI, then);
                        } else {
                            then.run();
                        }
                    }
                }
            }
        }, delayMillis);
    }

    /** Takes back a posted task of any type that has not started yet. */
    public static void remove(Runnable task) {
        if (task == null) {
            return;
        }
        mainHandler().removeCallbacks(task);
        List<ScheduledFuture<?>> futures;
        synchronized (sPending) {
            futures = sPending.remove(task);
        }
        if (futures != null) {
            for (ScheduledFuture<?> future : futures) {
                future.cancel(false);
            }
        }
    }

    public static void cancel(Runnable task) {
        remove(task);
    }

    public static void removeTask(Runnable task) {
        remove(task);
    }

    public static void removeCallbacks(Runnable task) {
        remove(task);
    }

    public static void removeRunnable(Runnable task) {
        remove(task);
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized ScheduledThreadPoolExecutor pool() {
        if (sPool == null) {
            sPool = newExecutor(POOL_SIZE, "TaskDispatcher-pool");
        }
        return sPool;
    }

    private static synchronized ScheduledThreadPoolExecutor serial() {
        if (sSerial == null) {
            sSerial = newExecutor(1, "TaskDispatcher-serial");
        }
        return sSerial;
    }

    private static ScheduledThreadPoolExecutor newExecutor(int size, final String name) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(size, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.setRemoveOnCancelPolicy(true);
        return executor;
    }

    /** Forgets its future once it starts, so remove() only cancels tasks still waiting. */
    private static final class PendingTask implements Runnable {
        private final Runnable task;
        private ScheduledFuture<?> future;

        PendingTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            synchronized (sPending) {
                List<ScheduledFuture<?>> futures = sPending.get(task);
                if (futures != null) {
                    futures.remove(future);
                    if (futures.isEmpty()) {
                        sPending.remove(task);
                    }
                }
            }
            try {
                task.run();
            } catch (Throwable e) {
                // The executor would keep the failure in the future, where nobody reads it.
                Log.e("TaskDispatcher", "task failed: " + task, e);
            }
        }
    }
}
