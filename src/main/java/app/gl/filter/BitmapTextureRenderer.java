/*
 * Keeps one overlay bitmap and its GL texture. setBitmap can be called at any time and only marks
 * the bitmap dirty. The upload happens lazily in prepare or draw, which need a current GL context.
 * draw then alpha-blends the texture over whatever framebuffer is bound.
 */
package app.gl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Draws an overlay bitmap (a watermark or caption image with alpha) over the bound framebuffer,
 * stretched to the surface size.
 */
public class BitmapTextureRenderer {
    public final GlDrawer drawer = GlDrawer.createTextureDrawer();
    public Bitmap bitmap;
    /**
     * Set when the bitmap changes or the texture is lost, and cleared by the next upload.
     */
    public boolean bitmapDirty;
    public int textureId;
    public int surfaceWidth;
    public int surfaceHeight;

    public BitmapTextureRenderer() {
        // Bitmaps are stored top row first, GL textures bottom row first.
        drawer.setTexCoordBuffer(GlUtil.createFlippedTexCoordsBuffer());
    }

    public BitmapTextureRenderer(Bitmap bitmap) {
        this();
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapDirty = true;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void prepare() {
        drawer.initProgram();
        upload();
    }

    private void upload() {
        if (bitmapDirty) {
            // Cleared before the bitmap check, so a null or recycled bitmap is not retried until
            // setBitmap is called again.
            bitmapDirty = false;
            if (bitmap != null && !bitmap.isRecycled()) {
                textureId = GlUtils.createTextureFromBitmap(bitmap, textureId, false);
            }
        }
    }

    public void draw() {
        upload();
        // Zero means nothing was uploaded yet, so nothing is drawn.
        if (textureId == 0) {
            return;
        }
        // setSurfaceSize must come first; the default 0x0 viewport draws nothing.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawer.drawTexture(textureId, null, null);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        drawer.dispose();
        GlUtils.deleteTexture(textureId);
        textureId = 0;
        // The texture is gone, so a later prepare uploads the kept bitmap again.
        bitmapDirty = bitmap != null;
    }
}
