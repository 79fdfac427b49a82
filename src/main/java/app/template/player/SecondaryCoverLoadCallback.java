package app.template.player;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.image.DrawableListener;

/**
 * Shows the loaded cover, blurred, as the screen background that fades in.
 */
public class SecondaryCoverLoadCallback implements DrawableListener {
    public final VideoPreviewView view;

    public SecondaryCoverLoadCallback(VideoPreviewView view) {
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
