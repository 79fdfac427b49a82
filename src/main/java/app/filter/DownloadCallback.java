/*
 * Receives the downloader's unpack result and moves its handling onto a background thread as an
 * ApplyResultTask bound to the same manager.
 */
package app.filter;

import app.download3.ZipDownloader;
import app.pool.task.TaskDispatcher;

public class DownloadCallback implements ZipDownloader.UnzipCallback {
    public final FilterManager manager;

    public DownloadCallback(FilterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int result, String zipFile, long startTime) {
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new ApplyResultTask(this, result, startTime));
    }
}
