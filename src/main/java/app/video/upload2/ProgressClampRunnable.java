/*
 * Passes an upload progress fraction to the upload task's listener when run, capping it at 1.0, so
 * 1.3 is reported as 1.0; nothing happens without a listener.
 */
package app.video.upload2;

import d.x.a.task.Task;

public class ProgressClampRunnable implements Runnable {
    public final VideoUploadTask uploadTask;
    public final float progress;

    public ProgressClampRunnable(VideoUploadTask uploadTask, float progress) {
        this.uploadTask = uploadTask;
        this.progress = progress;
    }

    public void run() {
        Task.TaskListener listener = this.uploadTask.listener;
        if (listener != null) {
            listener.onProgress(Math.min(1.0f, this.progress));
        }
    }
}
