package app.template.player;

import app.cache.CachePathUtil;
import app.effect.config.EffectParser;
import app.effect.model.EffectInfo;
import app.effect.model.Material;

/**
 * Background half of fetchVideo: reads the downloaded template's effect.json into the view's
 * data source, filling id, title and cover from the material where the file has none.
 */
public class MaterialLoadTask implements Runnable {
    public final VideoPreviewView view;
    public final Material material;

    public MaterialLoadTask(VideoPreviewView view, Material material) {
        this.view = view;
        this.material = material;
    }

    @Override
    public void run() {
        EffectInfo info = EffectParser.loadEffect(CachePathUtil.getTemplatePath(material.getId()));
        if (info.id == null || info.id.isEmpty()) {
            info.id = material.getId();
        }
        if (info.title == null || info.title.isEmpty()) {
            info.title = material.getTitle();
        }
        if (info.cover == null || info.cover.isEmpty()) {
            info.cover = material.getCover();
        }
        VideoPreviewView.setDataSource(view, info);
    }
}
