package app.editor.importer.gallery;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.editor.importer.model.MediaItem;

/**
 * Loads gallery thumbnails (photo or first video frame) into image views.
 */
public class GalleryHelper {
    public final Context context;

    public GalleryHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void loadThumbnail(ImageView imageView, MediaItem item) {
        String path = item.thumbnailPath != null ? item.thumbnailPath : item.filePath;
        Glide.with(context).load(path).into(imageView);
    }

    /** Frees the cached thumbnails once the screen is gone. */
    public void release() {
        Glide.get(context).clearMemory();
    }
}
