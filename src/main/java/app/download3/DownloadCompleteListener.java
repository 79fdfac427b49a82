/*
 * Completes a single-material load that needed a download: on the download result it reports
 * through the originating MaterialFetchListener's callback, passing the material only on success.
 */
package app.download3;

import app.effect.model.Material;

public class DownloadCompleteListener implements DownloadManager.DownloadListener {


    private final MaterialFetchListener fetchListener;

    private final Material material;


    public DownloadCompleteListener(MaterialFetchListener fetchListener, Material material) {
        this.fetchListener = fetchListener;
        this.material = material;
    }


    @Override
    public void onDownloadResult(boolean success, String path, int error, String msg, long size, Object tag) {
        if (success) {
            // The callback is read from the fetch listener when the download finishes, and a null
            // callback skips the report.
            if (null != fetchListener.callback) {
                fetchListener.callback.onResult(true, path, material);
            }
        } else {
            if (null != fetchListener.callback) {
                // On failure the download path is still passed, but the material is null.
                fetchListener.callback.onResult(false, path, null);
            }
        }
    }


}
