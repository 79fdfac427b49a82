package app.editor.importer.gallery;

import android.widget.ImageView;

import com.aliyun.svideo.editor.MediaActivity;

import app.editor.importer.model.MediaItem;

/**
 * Gives the picked-media strip its thumbnails through the import screen's gallery helper.
 */
public class AdapterCallback {
    public final MediaActivity activity;

    public AdapterCallback(MediaActivity activity) {
        this.activity = activity;
    }

    public void loadThumbnail(ImageView imageView, MediaItem item) {
        activity.mediaHelper.loadThumbnail(imageView, item);
    }
}
