/*
 * Reports the LoadTask's image as failed to its listener, on the main thread.
 */
package app.imageloader;

public class ErrorNotifier implements Runnable{
    public final LoadTask loadTask;

    public ErrorNotifier(LoadTask task){
        loadTask = task;
    }

    @Override
    public void run() {
        loadTask.listener.onFailed(loadTask.imageTask);
    }
}
