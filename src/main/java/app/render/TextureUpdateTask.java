/*
 * Runs on the GL thread to replace the overlay image texture and its scale. It pushes the result
 * into the existing image filter, if there is one.
 */
package app.render;

import android.graphics.Bitmap;

import app.gl.filter.GlUtils;

public class TextureUpdateTask implements Runnable {
    private final Bitmap bitmap;
    private final float scale;
    private final EditRenderer editRenderer;

    public TextureUpdateTask(EditRenderer renderer, Bitmap bitmap, float scale) {
        this.editRenderer = renderer;
        this.bitmap = bitmap;
        this.scale = scale;
    }

    @Override
    public void run() {
        // The old texture is deleted before a new one is made, so repeated updates do not leak
        // textures.
        if (editRenderer.bitmapTexture != -1) {
            GlUtils.deleteTexture(editRenderer.bitmapTexture);
        }
        if (bitmap != null) {
            editRenderer.bitmapTexture = GlUtils.createTextureFromBitmap(bitmap, -1, false);
        } else {
            // A null bitmap leaves no overlay, marked by the -1 sentinel.
            editRenderer.bitmapTexture = -1;
        }
        editRenderer.scale = scale;
        // If the chain is not built yet, the stored values are applied later by rebuildFilters.
        if (editRenderer.imageFilter != null) {
            editRenderer.imageFilter.updateTexture(editRenderer.bitmapTexture, editRenderer.scale);
        }
    }
}
