/*
 * Runs on the GL thread to make a new bitmap the renderer's source image. It uploads the bitmap as
 * a texture and rebuilds the filter chain. It also replaces the snapshot filter with one sized to
 * the bitmap, then arranges for the ready callback to fire after the next drawn frame.
 */
package app.render;

import android.graphics.Bitmap;

import app.graphics.callback.ReadyCallback;
import app.gl.filter.BeautyFilter;
import app.gl.filter.GlUtils;

public class BitmapSetupTask implements Runnable {
    private final Bitmap bitmap;
    private final ReadyCallback callback;
    private final EditRenderer editRenderer;

    public BitmapSetupTask(EditRenderer renderer, Bitmap bitmap, ReadyCallback callback) {
        this.editRenderer = renderer;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        editRenderer.frameWidth = bitmap.getWidth();
        editRenderer.frameHeight = bitmap.getHeight();
        editRenderer.mTextureId = GlUtils.createTextureFromBitmap(bitmap, -1, false);
        // rebuildFilters only builds the chain if the surface size is already known. If it is not,
        // onSurfaceChanged builds it later.
        editRenderer.rebuildFilters();
        if (editRenderer.snapshotFilter != null) {
            // The previous snapshot filter's GL resources are freed before it is replaced.
            editRenderer.snapshotFilter.release();
        }
        editRenderer.snapshotFilter = new BeautyFilter(null);
        editRenderer.snapshotFilter.setInputSize(editRenderer.frameWidth, editRenderer.frameHeight);
        editRenderer.snapshotFilter.setOutputSize(editRenderer.frameWidth, editRenderer.frameHeight);
        editRenderer.snapshotFilter.prepare();
        editRenderer.readyCallback = this.callback;
        // Resetting needsInit makes onDrawFrame post ReadyCallbackTask again after the next
        // complete frame.
        editRenderer.needsInit = true;
    }
}
