/*
 * Fetches one material's details by id through RequestFactory and hands the outcome to a
 * LoadCallback, letting MaterialFetchListener decide whether to download it first.
 */
package app.download3;

import android.text.TextUtils;

import app.effect.model.Material;
import app.paster.cache.RequestFactory;

/**
 * 加载一个素材，根据配置进行加载后是否自动下载
 */
public class MaterialLoader {


    public interface LoadCallback {
        void onResult(boolean success, String materialId, Material material);
    }


    public void loadMaterial(String materialId, boolean autoDownload, boolean forwardUrl, final LoadCallback callback) {
        // An empty id fails synchronously with the id passed back, and no request is created.
        if (TextUtils.isEmpty(materialId)) {
            if (null != callback) {
                callback.onResult(false, materialId, null);
            }
            return;
        }

        RequestFactory.getInstance().createRequest(materialId, forwardUrl, new MaterialFetchListener(this, autoDownload, callback, materialId));
    }


}
