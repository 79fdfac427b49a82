/*
 * Coordinates loading every material of one category into a MaterialBundle. loadMaterials stores
 * the callback and submits a list request whose CategoryFetchListener calls back into startWork,
 * which builds a DownloadTask and runs it on a new WorkerThread. The package helpers reach the
 * private lock, cancel flag, callback and worker task through static accessors, and resolveLocal
 * decides per material type whether a cached copy can fill the bundle. cancel() sets the flag and
 * clears the callback, which every later stage checks before reporting.
 */
package app.download3;

import android.text.TextUtils;

import app.cache.CachePathUtil;
import app.effect.config.ConfigParser;
import app.effect.model.Material;
import app.effect.model.MaterialBundle;
import app.effect.model.MusicMaterial;
import app.effect.model.ResourceItem;
import app.effect.model.Template;
import app.effect.model.TemplateItem;
import app.filter.FilterManager;
import app.net.request.RequestManager;

import java.util.List;

public class MaterialDownloader {


    /**
     * Monitor shared by DownloadTask's wait and NotifyOnDownloadListener's notifyAll for each
     * per-material download.
     */
    private Object lock = new Object();
    private DownloadCallback mCallback;
    /**
     * Volatile because the worker thread polls it while cancel() is called from another thread.
     */
    private volatile boolean mCanceled;
    private Runnable workerTask;


    public interface DownloadCallback {
        void onDone(boolean success, MaterialBundle result);
    }


    public void cancel() {
        // Clearing the callback stops queued results from reaching the caller, as CallbackRunner
        // and CategoryFetchListener read it at delivery time.
        mCanceled = true;
        mCallback = null;
    }

    static boolean isCanceled(MaterialDownloader self) {
        return self.mCanceled;
    }

    static DownloadCallback getCallback(MaterialDownloader self) {
        return self.mCallback;
    }

    static Object getLock(MaterialDownloader self) {
        return self.lock;
    }

    static Runnable getWorkerTask(MaterialDownloader self) {
        return self.workerTask;
    }

    static void startWork(MaterialDownloader downloader, String categoryId, List materials) {
        downloader.startDownload(categoryId, materials);
        return;
    }

    static boolean tryLocalResolve(MaterialDownloader downloader, MaterialBundle result, Material material) {
        return downloader.resolveLocal(result, material);
    }

    private void startDownload(String categoryId, List<Material> materials) {
        // The task must be stored before the thread starts, since WorkerThread reads it when it
        // runs; a second call replaces it.
        workerTask = new DownloadTask(this, materials);
        new WorkerThread(this).start();
    }

    public void loadMaterials(String category, DownloadCallback callback) {
        // The callback is stored before validation, so even the empty-category failure below is
        // reported through it.
        this.mCallback = callback;
        if (TextUtils.isEmpty(category)) {
            if (mCallback != null) {
                // An empty category fails synchronously with onDone(false, null), and no request
                // is sent.
                mCallback.onDone(false, null);
            }
            return;
        }
        RequestManager.getInstance().submit(new MaterialListRequest2(category, new CategoryFetchListener(this, category, callback)));
    }

    // returns true when the material is already available locally (or nothing is left to download)
    private boolean resolveLocal(MaterialBundle result, Material material) {
        if (material == null) {
            return true;
        } else if (material.getType() == 1) {
            // Types 1, 3 and 4 count as local only when the cache returns a non-empty path;
            // otherwise the method falls through to false and the material is downloaded.
            if (!TextUtils.isEmpty(CachePathUtil.getMusicPath(material.getId()))) {
                // The casts here and below assume type 1 is a MusicMaterial, type 3 a TemplateItem
                // and type 4 a ResourceItem; another class would throw ClassCastException.
                result.setMusicMaterial((MusicMaterial) material);
                return true;
            }
        } else if (material.getType() == 3) {
            String path = CachePathUtil.getPasterPath(material.getId());
            if (!TextUtils.isEmpty(path)) {
                TemplateItem item = (TemplateItem) material;
                // The template is attached and the effect set even if loadConfig returns null; the
                // zip resource is restored only when the template has both a description and a
                // key.
                Template template = ConfigParser.loadConfig(path);
                item.setTemplate(template);
                result.setEffect(item);
                if (null != template && !TextUtils.isEmpty(template.getDescription()) && !TextUtils.isEmpty(template.getKey())) {
                    CachePathUtil.restoreZipResource(template.getDescription(), template.getKey());
                }
                return true;
            }
        } else if (material.getType() == 4) {
            if (!TextUtils.isEmpty(CachePathUtil.getVideoStuffPath(material.getId()))) {
                result.setOverlay((ResourceItem) material);
                return true;
            }
        } else if (material.getType() == 2) {
            // Type 2 never needs a download: it is always added to the bundle, and filters are
            // refreshed only when the id is non-empty.
            if (!TextUtils.isEmpty(material.getId())) {
                FilterManager.getInstance().refreshFilters();
            }
            result.setMaterial(material);
            return true;
        }

        // Any other type, or a missing cached path, means the material must be downloaded.
        return false;
    }


}
