package app.template.player;

import android.view.View;

import app.effect.model.Material;
import app.tracking.VideoReport;

/**
 * UI half of fetchVideo: stops the preview and opens the album page for the loaded template.
 */
public class MaterialShowTask implements Runnable {
    public final VideoPreviewView view;
    public final Material material;

    public MaterialShowTask(VideoPreviewView view, Material material) {
        this.view = view;
        this.material = material;
    }

    @Override
    public void run() {
        if (VideoPreviewView.getAlbumView(view) == null) {
            return;
        }
        view.pause();
        VideoPreviewView.getAlbumView(view).setTemplateMaterialInfo(VideoPreviewView.getDataSource(view));
        VideoPreviewView.getAlbumView(view).setVisibility(View.VISIBLE);
        VideoReport.reportFormworkChoosePhoto();
    }
}
