/*
 * Converts the exporter's whole-number percent into a fraction for the export task's listener on
 * the UI thread; for example, 45 becomes 0.45. Negative values are raised to 0.
 */
package app.video.upload2;

import d.x.a.task.Task;

public class ProgressUpdateRunnable implements Runnable {
    public final ExportProgressListener progressListener;
    public final int progress;

    public ProgressUpdateRunnable(ExportProgressListener videoProcessingStatusSaver, int progress) {
        this.progressListener = videoProcessingStatusSaver;
        this.progress = progress;
    }

    public void run() {
        Task.TaskListener listener = this.progressListener.configRunnable.exportTask.listener;
        if (listener != null) {
            listener.onProgress(Math.max(0.0f, (((float) this.progress) * 1.0f) / 100.0f));
        }
    }
}
