/*
 * Typed counterpart of MarkDownloadedTask. For each non-null material it sets the downloaded flag
 * from CachePathUtil.isResourceAvailable. It records the last pinned item with a cover as the
 * current item of the callback's type.
 */
package app.paster.cache;

import android.text.TextUtils;

import app.effect.model.Material;
import app.download3.MaterialResult;
import app.cache.CachePathUtil;

public class MarkItemsTask implements Runnable {
    public final MaterialResult result;
    public final TypedPasterCache.TypeCallback callback;

    public MarkItemsTask(TypedPasterCache.TypeCallback callback, MaterialResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        for (int i = 0; i < result.materials.size(); i++) {
            Material item = (Material) result.materials.get(i);
            // mark downloaded
            if (item != null) {
                if (item.getTop() == 1 && !TextUtils.isEmpty(item.getCover())) {
                    callback.outer.currentItemByType.put(callback.type, item);
                }
                // Unlike the sticker pass, this can also clear the flag.
                item.setDownloaded(CachePathUtil.isResourceAvailable(item));
            }
        }
    }
}
