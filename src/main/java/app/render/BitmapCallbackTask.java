/*
 * Delivers a snapshot bitmap to the renderer's frameCallback on whatever thread runs it;
 * EditRenderer posts it to the UI thread.
 */
package app.render;

import android.graphics.Bitmap;

public class BitmapCallbackTask implements Runnable {
    private final Bitmap bitmap;
    private final EditRenderer editRenderer;

    public BitmapCallbackTask(EditRenderer renderer, Bitmap bitmap) {
        this.editRenderer = renderer;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, so a callback cleared in the meantime receives
        // nothing.
        if (editRenderer.frameCallback != null) {
            editRenderer.frameCallback.onBitmap(bitmap);
        }
    }
}
