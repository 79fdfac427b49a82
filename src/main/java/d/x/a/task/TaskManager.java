/*
 * Process-wide singleton that runs submitted tasks on one background HandlerThread, so they run
 * one at a time in submission order. queuedTasks holds each task from submission until its removal
 * is posted to the UI thread.
 */
package d.x.a.task;

import android.os.HandlerThread;

import app.pool.delay.DelayHandler;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {
    public Task currentTask;
    public DelayHandler mHandler;
    public Object mLock = new Object();
    public List<Task> queuedTasks = new ArrayList();

    private static class InstanceHolder {
        /**
         * The holder class delays building the manager and its thread until getInstance is first
         * called.
         */
        public static TaskManager INSTANCE = new TaskManager();
    }

    public static TaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final synchronized void enqueueTask(Task task) {
        if (!this.queuedTasks.contains(task)) {
            this.queuedTasks.add(task);
        }
    }

    /**
     * A task counts as queued once it has started or while it waits in the queue.
     */
    public final synchronized boolean isQueued(Task task) {
        // Any state of 1 or more counts, so a finished task, at state 2, can never be submitted
        // again.
        if (task.getState() >= 1) {
            return true;
        }
        return this.queuedTasks.contains(task);
    }

    public synchronized boolean isRunning() {
        return !this.queuedTasks.isEmpty();
    }

    public TaskManager() {
        HandlerThread handlerThread = new HandlerThread("ALHTaskManager", 9);
        handlerThread.start();
        this.mHandler = new DelayHandler("ALHTaskManager", handlerThread.getLooper());
    }

    public final synchronized void removeTask(Task task) {
        this.queuedTasks.remove(task);
    }

    public boolean submit(Task task, Object input) {
        // Null and already-submitted tasks are rejected with false.
        if (task == null || isQueued(task)) {
            return false;
        }
        enqueueTask(task);
        this.mHandler.post(new TaskExecutionRunnable(this, task, input));
        return true;
    }
}
