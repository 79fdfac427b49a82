/*
 * Posted by Task.execute before process runs; calls onStart on the listener, if one is set, on the
 * UI thread.
 */
package d.x.a.task;

public class TaskStartNotifier implements Runnable {
    public final Task task;

    public TaskStartNotifier(Task task) {
        this.task = task;
    }

    public void run() {
        Task.TaskListener listener = this.task.listener;
        if (listener != null) {
            listener.onStart();
        }
    }
}
