/*
 * Background task that passes one queued download to the DownloadManager fetch method that matches
 * its type; that method then notifies the listener.
 */
package app.download3;

public class FetchTask implements Runnable {
    public final DownloadManager manager;
    public final int type;
    public final String url;
    public final String key;
    public final DownloadManager.DownloadListener callback;

    public FetchTask(DownloadManager downloadManager, int type, String url, String key, DownloadManager.DownloadListener callback) {
        this.manager = downloadManager;
        this.type = type;
        this.url = url;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Types other than 1, 3, 4, 5 and 6 return without fetching, so their listener is not
        // called.
        switch (this.type) {
            case 1:
            case 4:
                // single files
                this.manager.fetchFile(this.url, this.key, this.type, this.callback);
                return;
            case 3:
            case 5:
            case 6:
                // zip archives that get unpacked
                this.manager.fetchArchive(this.url, this.key, this.type, this.callback);
                return;
            default:
                return;
        }
    }
}
