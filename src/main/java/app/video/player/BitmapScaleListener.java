/*
 * Picks a cover image's scale type once its bitmap loads, by comparing the height-to-width ratio
 * of the bitmap with that of the adapter's screen size.
 */
package app.video.player;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.image.ImageLoadListener;

public class BitmapScaleListener implements ImageLoadListener<Bitmap> {

    public final MediaCardAdapter adapter;
    public final ImageView imageView;

    public BitmapScaleListener(MediaCardAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(final Bitmap resource, boolean isFirstSource) {
        float imageRatio = (float) MediaCardAdapter.getScreenSize(adapter).y / MediaCardAdapter.getScreenSize(adapter).x;
        float memResRatio = (float) resource.getHeight() / resource.getWidth();
        // Images taller than the screen are cropped to fill it: screen 1080x2160 gives 2.0, bitmap
        // 720x1600 gives 2.22, so CENTER_CROP; wider ones are fitted whole.
        if (memResRatio > imageRatio) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(String key, boolean isFirstResource) {
        return false;
    }
}
