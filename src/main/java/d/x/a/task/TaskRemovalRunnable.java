/*
 * Runs on the UI thread after execution and drops the finished task from TaskManager's queue.
 */
package d.x.a.task;

public class TaskRemovalRunnable implements Runnable {
    public final TaskExecutionRunnable execution;

    public TaskRemovalRunnable(TaskExecutionRunnable execution) {
        this.execution = execution;
    }

    public void run() {
        this.execution.taskManager.removeTask(this.execution.task);
    }
}
