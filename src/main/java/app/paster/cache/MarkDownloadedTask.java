/*
 * Pass over a fresh sticker page before it is merged into a bucket. It flags each item as
 * downloaded when its local folder exists and holds at least one entry. It also keeps a pinned
 * item with a cover as PasterCache.currentItem.
 */
package app.paster.cache;

import android.text.TextUtils;

import java.io.File;

import app.effect.model.TemplateItem;
import app.download3.MaterialResult;
import app.cache.CachePathUtil;

public class MarkDownloadedTask implements Runnable {
    public final PasterCache outer;
    public final MaterialResult result;

    public MarkDownloadedTask(PasterCache pasterCache, MaterialResult result) {
        this.outer = pasterCache;
        this.result = result;
    }

    @Override
    public void run() {
        for (int i = 0; i < result.materials.size(); i++) {
            // Every element is cast to TemplateItem; null entries are passed over.
            TemplateItem item = (TemplateItem) result.materials.get(i);
            // mark downloaded
            if (item != null) {
                if (item.getTop() == 1 && !TextUtils.isEmpty(item.getCover())) {
                    // With several pinned items in one page, the last one wins.
                    outer.currentItem = item;
                }
                String basePath = CachePathUtil.getPasterPathForWrite(item.getId());
                item.getType();
                File file = new File(basePath);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        String[] fileNames = file.list();
                        if (fileNames.length > 0) {
                            // Only ever sets the flag; a missing or empty folder leaves it as it
                            // was.
                            item.setDownloaded(true);
                        }
                    }
                }
            }
        }
    }
}
