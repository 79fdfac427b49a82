/*
 * Posted by Task.execute after process returns; gives that result, which may be a failure or null,
 * to the listener on the UI thread.
 */
package d.x.a.task;

public class TaskResultNotifier implements Runnable {
    public final Task task;
    public final TaskResult taskResult;

    public TaskResultNotifier(Task task, TaskResult taskResult) {
        this.task = task;
        this.taskResult = taskResult;
    }

    public void run() {
        Task.TaskListener listener = this.task.listener;
        if (listener != null) {
            listener.onResult(this.taskResult);
        }
    }
}
