package app.editor.media.listeners.capture;

import app.video.template.ClipResultCallback;
import d.x.a.label.LabeledBitmap;

import android.graphics.Bitmap;

/**
 * Receives the camera editor's result as two bitmaps: the first and the last of the returned
 * images (the same one when a single image comes back). A failed or empty result is dropped.
 */
public abstract class CaptureCallback implements ClipResultCallback {

    @Override
    public void onResult(boolean success, LabeledBitmap[] images) {
        if (!success || images == null || images.length == 0 || images[0] == null
                || images[images.length - 1] == null) {
            return;
        }
        onCaptureComplete(images[0].mBitmap, images[images.length - 1].mBitmap);
    }

    public abstract void onCaptureComplete(Bitmap bitmap, Bitmap outputBitmap);
}
