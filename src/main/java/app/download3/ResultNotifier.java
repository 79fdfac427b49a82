/*
 * Delivers one download result to one listener when run; postResult schedules it on the UI thread.
 */
package app.download3;

public class ResultNotifier implements Runnable {
    public final DownloadManager manager;
    public final DownloadManager.DownloadListener callback;
    public final boolean result;
    public final String key;
    public final int type;
    public final String filePath;
    public final long fileSize;

    public ResultNotifier(DownloadManager downloadManager, DownloadManager.DownloadListener downloadListener, boolean success, String key, int type, String filePath, long fileSize) {
        this.manager = downloadManager;
        this.callback = downloadListener;
        this.result = success;
        this.key = key;
        this.type = type;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        DownloadManager.DownloadListener listener = this.callback;
        if (listener != null) {
            // Negative sizes are clamped to 0, and the tag passed here is always null; a
            // TaggedCallback listener puts its own tag in its place before forwarding.
            listener.onDownloadResult(this.result, this.key, this.type, this.filePath, Math.max(0L, this.fileSize), null);
        }
    }
}
