/*
 * Passes a pair of bitmaps on to a result callback, after first calling the record controller's
 * isEquivalent with code 65 and two null arguments.
 */
package app.music.clip;

import android.graphics.Bitmap;

import ui.capture.callback.BitmapResultCallback;

public class BitmapPairCallback implements app.graphics.callback.BitmapPairCallback {
    private final RecordController controller;
    private final BitmapResultCallback callback;

    public BitmapPairCallback(RecordController controller, BitmapResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onPair(Bitmap first, Bitmap second) {
        // This runs before the bitmaps are handed on, so whatever code 65 does on the controller
        // precedes onBitmapsReady.
        controller.isEquivalent(65, null, null);
        callback.onBitmapsReady(first, second);
    }
}
