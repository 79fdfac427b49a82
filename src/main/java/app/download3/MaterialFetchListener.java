/*
 * Handles the detail response for one material in MaterialLoader. When auto-download is on and
 * CachePathUtil does not report the resource as available, the material is queued with
 * DownloadManager and DownloadCompleteListener reports later; otherwise the callback gets the
 * material at once. A missing material or a request error is reported as a failure with the
 * requested id.
 */
package app.download3;

import app.cache.CachePathUtil;
import app.effect.model.Material;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;

public class MaterialFetchListener implements Listener {


    private final MaterialLoader loader;
    private final boolean autoDownload;
    /**
     * Package-visible so DownloadCompleteListener can report through it after the download.
     */
    final MaterialLoader.LoadCallback callback;
    private final String materialId;


    public MaterialFetchListener(MaterialLoader loader, boolean autoDownload,
                                 MaterialLoader.LoadCallback callback, String materialId) {
        this.loader = loader;
        this.autoDownload = autoDownload;
        this.callback = callback;
        this.materialId = materialId;
    }

    @Override
    public void onResult(Result result) {
        // A result that is not a MaterialResult is treated the same as a missing material.
        Material material = result.getResult() instanceof MaterialResult ?
                ((MaterialResult<?>) result.getResult()).material : null;
        if (null != material) {
            // With auto-download off, a material is reported as loaded even if its files are not
            // cached.
            if (autoDownload && !CachePathUtil.isResourceAvailable(material)) {
                DownloadManager.getInstance().enqueueDownload(
                        material.getDownloadUrl(), material.getId(), material.getType(), null
                        , new DownloadCompleteListener(this, material));
            } else {
                if (null != callback) {
                    callback.onResult(true, materialId, material);
                }
            }
        } else {
            if (null != callback) {
                callback.onResult(false, materialId, null);
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        if (null != callback) {
            callback.onResult(false, materialId, null);
        }
    }


}
