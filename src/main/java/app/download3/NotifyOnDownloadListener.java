/*
 * Wakes the DownloadTask blocked on the downloader's lock once a single material download
 * finishes.
 */
package app.download3;

public class NotifyOnDownloadListener implements DownloadManager.DownloadListener {


    private final DownloadTask task;

    public NotifyOnDownloadListener(DownloadTask task) {
        this.task = task;
    }


    @Override
    public void onDownloadResult(boolean success, String path, int error, String msg, long size, Object tag) {
        // Success or failure is ignored here; the flag is set and waiters are woken under the same
        // lock the task waits on, so a result that arrives early is not lost.
        synchronized (MaterialDownloader.getLock(task.downloader)) {
            task.downloadDone = true;
            MaterialDownloader.getLock(task.downloader).notifyAll();
        }
    }


}
