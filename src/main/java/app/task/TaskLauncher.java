/*
 * Starts Jobs as BackgroundTasks bound to the context given at construction, reporting to an
 * optional callback.
 */
package app.task;

import android.content.Context;

public class TaskLauncher {

    public Context context;

    public TaskLauncher(Context context) {
        this.context = context;
    }

    public static Context getContext(TaskLauncher launcher) {
        return launcher.context;
    }

    public void runTask(Job task, TaskCallback cb) {
        // A null job is ignored, and the callback is never called.
        if (task == null) {
            return;
        }
        BackgroundTask backgroundTask = new BackgroundTask(this, cb, task);
        // A new AsyncTask is built for each call, since one instance can execute only once.
        backgroundTask.execute();
    }

}
