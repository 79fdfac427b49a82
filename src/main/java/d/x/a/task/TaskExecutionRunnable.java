/*
 * Runs one submitted task on TaskManager's handler thread. The task is set as the manager's
 * currentTask under mLock while it executes and cleared afterwards.
 */
package d.x.a.task;

import app.pool.task.TaskDispatcher;

public class TaskExecutionRunnable implements Runnable {
    public final Object input;
    public final Task task;
    public final TaskManager taskManager;

    public TaskExecutionRunnable(TaskManager manager, Task task, Object input) {
        this.taskManager = manager;
        this.task = task;
        this.input = input;
    }

    public void run() {
        synchronized (this.taskManager.mLock) {
            TaskManager manager = this.taskManager;
            Task currentTask = this.task;
            manager.currentTask = currentTask;
        }
        this.task.execute(this.input);
        synchronized (this.taskManager.mLock) {
            this.taskManager.currentTask = null;
        }
        // Removal is posted rather than done here, so the task stays in queuedTasks, and isRunning
        // stays true, until the UI thread runs it.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new TaskRemovalRunnable(this));
    }
}
