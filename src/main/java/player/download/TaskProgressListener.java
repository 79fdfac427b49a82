/*
 * Passes controller progress to the DownloadListener, storing it on the task's media only when it
 * is higher.
 */
package player.download;

import app.download.DownloadInfo;

public class TaskProgressListener implements DownloadController.ProgressListener {
    public final DownloadTask task;

    public TaskProgressListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(String path, int progress) {
        DownloadInfo info = task.mediaInfo;
        if (info != null) {
            // With 50 stored, an incoming 45 is not saved, yet the listener still receives 45.
            if (progress > info.getProgress()) {
                info.setProgress(progress);
            }
            DownloadTask.getDownloadListener(task).onProgress(info, progress);

        }
    }
}
