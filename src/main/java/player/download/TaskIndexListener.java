/*
 * Records each m3u8 index the controller reports on the task's media, so a later
 * startDownloadFinally passes it on, then tells the DownloadListener.
 */
package player.download;

import app.download.DownloadInfo;

public class TaskIndexListener implements DownloadController.M3u8IndexListener {
    public final DownloadTask task;

    public TaskIndexListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onIndexUpdate(String path, int currentIndx) {
        DownloadInfo info = task.mediaInfo;
        if (info != null) {
            info.setM3u8Index(currentIndx);
            DownloadTask.getDownloadListener(task).onM3u8IndexUpdate(info, currentIndx);
        }
    }
}
