/*
 * Turns the exporter's callbacks for the export configured by VideoEditConfigRunnable into a
 * result code on the owning VideoExportTask: 0 on success, and 1 on stop or error. Each result is
 * written under resultLock and announced with notifyAll, which wakes the worker thread blocked in
 * process. Percent progress is forwarded to the UI thread, and success also posts a final
 * full-progress update. onStart records the flipped flag, which process later uses in its stats.
 */
package app.video.upload2;

import app.pool.task.TaskDispatcher;
import media.export.VideoExporter;

public class ExportProgressListener implements VideoExporter.ExportListener {
    public final VideoEditConfigRunnable configRunnable;

    public ExportProgressListener(VideoEditConfigRunnable videoEditConfigRunnable) {
        this.configRunnable = videoEditConfigRunnable;
    }

    public void onSuccess(String outputPath) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ProgressStartRunnable(this));
        // Without notifyAll, the untimed resultLock.wait in VideoExportTask.process would keep
        // blocking after the result was set.
        synchronized (this.configRunnable.exportTask.resultLock) {
            this.configRunnable.exportTask.mResult = 0;
            this.configRunnable.exportTask.resultLock.notifyAll();
        }
    }

    public void onStart(boolean flipped) {
        this.configRunnable.exportTask.flipped = flipped;
    }

    public void onStop() {
        synchronized (this.configRunnable.exportTask.resultLock) {
            this.configRunnable.exportTask.mResult = 1;
            this.configRunnable.exportTask.resultLock.notifyAll();
        }
    }

    public void onError() {
        synchronized (this.configRunnable.exportTask.resultLock) {
            this.configRunnable.exportTask.mResult = 1;
            this.configRunnable.exportTask.resultLock.notifyAll();
        }
    }

    public void onProgress(int progress) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ProgressUpdateRunnable(this, progress));
    }
}
