/*
 * Posted by Task.execute when process throws; gives the listener a null result on the UI thread.
 */
package d.x.a.task;

public class TaskNullResultNotifier implements Runnable {
    public final Task task;

    public TaskNullResultNotifier(Task task) {
        this.task = task;
    }

    public void run() {
        Task.TaskListener listener = this.task.listener;
        if (listener != null) {
            listener.onResult(null);
        }
    }
}
