/*
 * Handles controller errors by reporting the code and message as an error event. If the task has
 * media, it then sets the media's status to Error and notifies the DownloadListener.
 */
package player.download;

import app.download.DownloadInfo;
import app.report.event.DownloadEventReporter;

public class TaskErrorListener implements DownloadController.ErrorListener {
    public final DownloadTask task;

    public TaskErrorListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onError(String url, int errorCode, String errorEvent) {
        DownloadEventReporter.ErrorInfo error = new DownloadEventReporter.ErrorInfo();
        error.error_code = errorCode;
        error.error_msg = errorEvent;

        DownloadEventReporter.reportError(error, DownloadTask.getPublicParam(task));
        DownloadInfo info = task.mediaInfo;
        if (info != null) {
            info.setStatus(DownloadInfo.DownloadStatus.Error);
            // The URL passed here is the extra cached by the last notifyError call, not the url
            // argument, and it is null if notifyError never ran.
            DownloadTask.getDownloadListener(task).onError(info, errorCode, errorEvent, DownloadTask.getDownloadUrl(task));
        }
    }
}
