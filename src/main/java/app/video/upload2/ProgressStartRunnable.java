/*
 * Run on the UI thread after a successful export, it reports progress 1.0 to the export task's
 * listener, if one is set, so the display ends full.
 */
package app.video.upload2;

import d.x.a.task.Task;

public class ProgressStartRunnable implements Runnable {
    public final ExportProgressListener progressListener;

    public ProgressStartRunnable(ExportProgressListener videoProcessingStatusSaver) {
        this.progressListener = videoProcessingStatusSaver;
    }

    public void run() {
        Task.TaskListener listener = this.progressListener.configRunnable.exportTask.listener;
        if (listener != null) {
            listener.onProgress(1.0f);
        }
    }
}
