/*
 * Hands a finished material bundle to the owning downloader's callback on the thread it is posted
 * to (DownloadTask posts it to the UI thread), unless the download was cancelled first.
 */
package app.download3;

import app.effect.model.MaterialBundle;

public class CallbackRunner implements Runnable {


    private final DownloadTask task;
    private final MaterialBundle result;

    public CallbackRunner(DownloadTask task, MaterialBundle result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // cancel() sets the flag and clears the callback, so a runner already queued when cancel
        // happens delivers nothing.
        if (MaterialDownloader.getCallback(task.downloader) != null && !MaterialDownloader.isCanceled(task.downloader)) {
            MaterialDownloader.getCallback(task.downloader).onDone(true, result);
        }
    }


}
