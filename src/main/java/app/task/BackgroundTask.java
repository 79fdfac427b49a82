/*
 * Runs a Job in an AsyncTask on a background thread, passing it the launcher's context. The
 * optional callback gets onStart before the job and onResult after it, both on the main thread as
 * AsyncTask does.
 */
package app.task;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Object, Object, Object> {

    private final Job job;
    private final TaskCallback callback;
    private final TaskLauncher taskLauncher;

    public BackgroundTask(final TaskLauncher taskLauncher, final TaskCallback cb, final Job task) {
        this.taskLauncher = taskLauncher;
        this.callback = cb;
        this.job = task;
    }

    @Override
    public Object doInBackground(Object... params) {
        // Params given to execute are passed through; TaskLauncher passes none.
        return job.execute(TaskLauncher.getContext(taskLauncher), params);
    }

    @Override
    public void onPostExecute(Object result) {
        // With a null callback the result is dropped.
        if (callback != null) {
            callback.onResult(TaskLauncher.getContext(taskLauncher), result);
        }
    }

    @Override
    public void onPreExecute() {
        if(callback !=null){
            callback.onStart(TaskLauncher.getContext(taskLauncher));
        }
    }
}
