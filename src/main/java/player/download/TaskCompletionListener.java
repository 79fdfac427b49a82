/*
 * Handles completion from the controller. It reports the finish event and marks the task
 * completed, so release reports it that way. It then sets progress to 100 and the status to
 * Complete before notifying the DownloadListener.
 */
package player.download;

import app.download.DownloadInfo;
import app.report.event.DownloadEventReporter;

public class TaskCompletionListener implements DownloadController.CompletionListener {
    public final DownloadTask task;

    public TaskCompletionListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(String path) {
        DownloadEventReporter.reportDownloadFinish(DownloadTask.getPublicParam(task));
        DownloadTask.setCompleted(task, true);

        DownloadInfo info = task.mediaInfo;
        info.setProgress(100);
        info.setStatus(DownloadInfo.DownloadStatus.Complete);
        DownloadTask.getDownloadListener(task).onCompletion(info);
    }
}
