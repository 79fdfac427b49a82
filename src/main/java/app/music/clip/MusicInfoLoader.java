/*
 * Runnable that parses a template config from the item's cached paster path and stores the result
 * on the item. It then restores the zip resource named by the template, but only when both its
 * description and its key are non-empty.
 */
package app.music.clip;

import android.text.TextUtils;

import app.effect.model.Template;
import app.effect.model.TemplateItem;
import app.effect.config.ConfigParser;
import app.cache.CachePathUtil;

public class MusicInfoLoader implements Runnable {
    public final RecordController recordController;
    public final TemplateItem mediaItem;

    public MusicInfoLoader(RecordController recordController, TemplateItem mItem) {
        this.recordController = recordController;
        this.mediaItem = mItem;
    }

    @Override
    public void run() {
        Template musicInfo = ConfigParser.loadConfig(CachePathUtil.getPasterPath(this.mediaItem.getId()));
        // The template is stored even when parsing gives null, and it replaces any earlier one.
        this.mediaItem.setTemplate(musicInfo);
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.getDescription()) && !TextUtils.isEmpty(musicInfo.getKey())) {
            CachePathUtil.restoreZipResource(musicInfo.getDescription(), musicInfo.getKey());
        }
    }
}
