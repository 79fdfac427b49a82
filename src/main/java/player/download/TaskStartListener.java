/*
 * Marks the task's media as Start when the controller or StartNotifier reports a start, then
 * notifies the DownloadListener; nothing happens if the task has no media.
 */
package player.download;

import app.download.DownloadInfo;

public class TaskStartListener implements DownloadController.StartListener {
    public final DownloadTask task;

    public TaskStartListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart(String path) {
        DownloadInfo mediaInfo = task.mediaInfo;
        if (mediaInfo != null) {
            mediaInfo.setStatus(DownloadInfo.DownloadStatus.Start);
            DownloadTask.getDownloadListener(task).onStart(mediaInfo);
        }
    }
}
