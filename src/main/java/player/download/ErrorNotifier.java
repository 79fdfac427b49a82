/*
 * Runnable that notifyError posts to the main thread. When run, it marks the task's media as Error
 * and then passes the media, code, message and extra to the task's DownloadListener, so the
 * listener already sees the new status.
 */
package player.download;

import app.download.DownloadInfo;

public class ErrorNotifier implements Runnable {
    public final DownloadTask task;
    public final int code;
    public final String errorMessage;
    public final String errorExtra;

    public ErrorNotifier(DownloadTask task, int code, String errorMessage, String errorExtra) {
        this.task = task;
        this.code = code;
        this.errorMessage = errorMessage;
        this.errorExtra = errorExtra;
    }

    @Override
    public void run() {
        task.mediaInfo.setStatus(DownloadInfo.DownloadStatus.Error);
        DownloadTask.getDownloadListener(task).onError(task.mediaInfo, code, errorMessage, errorExtra);
    }
}
