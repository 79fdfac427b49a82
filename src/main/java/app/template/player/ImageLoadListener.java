/*
 * Delivers an asynchronously loaded cover drawable to a VideoItemView. It applies the drawable
 * only while the view still holds an item whose cover equals the loaded key, so late results for a
 * rebound view are dropped.
 */
package app.template.player;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.image.DrawableListener;

public class ImageLoadListener implements DrawableListener {


    private final VideoItemView videoItemView;

    public ImageLoadListener(VideoItemView videoItemView) {
        this.videoItemView = videoItemView;
    }

    @Override
    public void onDrawableLoaded(String s, Drawable drawable) {
        if (VideoItemView.getVideoItem(videoItemView) == null || TextUtils.isEmpty(s)) {
            return;
        }
        if (s.equals(VideoItemView.getVideoItem(videoItemView).getCover())) {
            VideoItemView.getCoverImage(videoItemView).setImageDrawable(drawable);
        }
    }
}
