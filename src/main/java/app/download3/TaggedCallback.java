package app.download3;

/**
 * Forwards a download result to the wrapped listener, replacing the tag with the one given at creation.
 */
public class TaggedCallback implements DownloadManager.DownloadListener {
    public final DownloadManager manager;
    public final DownloadManager.DownloadListener callback;
    public final Object tag;

    public TaggedCallback(DownloadManager downloadManager, DownloadManager.DownloadListener downloadListener, Object tag) {
        this.manager = downloadManager;
        this.callback = downloadListener;
        this.tag = tag;
    }

    @Override
    public void onDownloadResult(boolean success, String key, int type, String filePath, long fileSize, Object ignoredTag) {
        DownloadManager.DownloadListener listener = this.callback;
        if (listener != null) {
            listener.onDownloadResult(success, key, type, filePath, fileSize, this.tag);
        }
    }
}
