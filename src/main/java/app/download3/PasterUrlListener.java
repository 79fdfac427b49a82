/*
 * Receives the reply to the material request started by requestDownloadUrl, then either queues the
 * actual download or reports failure to the waiting listener.
 */
package app.download3;

import app.effect.model.Material;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;

public class PasterUrlListener implements Listener {
    public final DownloadManager manager;
    public final int type;
    public final Object extra;
    public final DownloadManager.DownloadListener callback;
    public final String key;
    public final DownloadManager.DownloadListener wrappedCallback;

    public PasterUrlListener(DownloadManager downloadManager, int type, Object extra, DownloadManager.DownloadListener callback, String key, DownloadManager.DownloadListener wrappedCallback) {
        this.manager = downloadManager;
        this.type = type;
        this.extra = extra;
        this.callback = callback;
        this.key = key;
        this.wrappedCallback = wrappedCallback;
    }

    @Override
    public void onResult(Result result) {
        // A MaterialResult holding a material continues as a download under the id and download
        // url of that material, passing the raw callback and extra so that enqueueDownload wraps
        // them once; any other result fails under the original key.
        if (result.getResult() instanceof MaterialResult) {
            Material material = ((MaterialResult) result.getResult()).material;
            if (material != null) {
                this.manager.enqueueDownload(material.getDownloadUrl(), material.getId(), this.type, this.extra, this.callback);
                return;
            }
        }
        this.manager.postResult(false, this.key, this.type, null, 0L, this.wrappedCallback);
    }

    @Override
    public void onError(RequestError requestError) {
        // A request error reports failure the same way, through the listener already wrapped with
        // extra.
        this.manager.postResult(false, this.key, this.type, null, 0L, this.wrappedCallback);
    }
}
