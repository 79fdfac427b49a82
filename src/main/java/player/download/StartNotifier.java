/*
 * Posted to the main thread by startDownloadFinally; when run, it calls the task's start listener
 * with the download URL.
 */
package player.download;

public class StartNotifier implements Runnable {
    public final DownloadTask task;
    public final String downloadUrl;

    public StartNotifier(DownloadTask task, String downloadUrl) {
        this.task = task;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        DownloadTask.getStartListener(task).onStart(downloadUrl);
    }
}
