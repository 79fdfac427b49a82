package app.template.player;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.image.DrawableListener;

/**
 * Shows a loaded cover, blurred, as the screen background: the first cover, and each cover that
 * fades in on a page change.
 */
public class PrimaryCoverLoadCallback implements DrawableListener {
    public final VideoPreviewView view;

    public PrimaryCoverLoadCallback(VideoPreviewView view) {
        this.view = view;
    }

    @Override
    public void onDrawableLoaded(String uri, Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap blurred = VideoPreviewView.accessBlurBitmap(view, ((BitmapDrawable) drawable).getBitmap());
        if (blurred != null) {
            VideoPreviewView.getNextImage(view).setImageBitmap(blurred);
        }
    }
}
