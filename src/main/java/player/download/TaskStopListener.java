/*
 * Notifies the DownloadListener of a stop without changing the media status; stopDownloadMedia
 * sets Stop itself where needed.
 */
package player.download;

import app.download.DownloadInfo;

public class TaskStopListener implements DownloadController.StopListener {
    public final DownloadTask task;

    public TaskStopListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStop(String path) {
        DownloadInfo info = task.mediaInfo;
        if (info != null) {
            DownloadTask.getDownloadListener(task).onStop(info);
        }
    }
}
