/*
 * Routes Runnables to one of two Android Handlers, MAIN and WORKER, created lazily and kept in a
 * static SparseArray. post runs a task inline when the caller is already on the target looper and
 * queues it otherwise, so callers can't assume the task runs asynchronously. checkCurrentThread
 * asserts thread affinity only when Logger2 is in debug mode.
 */
package social.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import d.r.g.util.Logger2;

public class ThreadDispatcher {

    public static final int MAIN = 0;
    public static final int WORKER = 1;

    public static HandlerThread workerThread;
    public static SparseArray<Handler> handlers = new SparseArray<Handler>();

    public static void checkCurrentThread(int thread) {
        ensureHandler(thread);
        if (Logger2.isDebug()) {
            if (Looper.myLooper() != handlers.get(thread).getLooper()) {
                throw new RuntimeException("run on invalid thread");
            }
        }
    }

    /**
     * Class-level synchronization, shared with ensureHandler, stops two callers from each creating
     * a worker thread.
     */
    public static synchronized void post(int thread, Runnable task) {
        ensureHandler(thread);
        Handler handler = handlers.get(thread);
        // A thread id other than MAIN or WORKER has no handler, so the task is dropped without
        // running.
        if (handler != null) {
            // Running inline means a task posted from its own thread finishes before post returns,
            // ahead of tasks already queued there.
            if (handler.getLooper() == Looper.myLooper()) {
                task.run();
            } else {
                handler.post(task);
            }
        }
    }

    public static synchronized void ensureHandler(int thread) {
        Handler handler = handlers.get(thread);
        if (handler != null) {
            return;
        }
        switch (thread) {
            case MAIN:
                handlers.put(MAIN, new Handler(Looper.getMainLooper()));
                break;
            case WORKER:
                // HandlerThread.getLooper blocks until the new thread has prepared its looper, so
                // the handler is bound to a ready looper.
                workerThread = new HandlerThread("social-worker");
                workerThread.start();
                handlers.put(WORKER, new Handler(workerThread.getLooper()));
                break;
        }
    }
}
