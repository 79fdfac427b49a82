package app.render2.source;

import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.gl.filter.GlDrawer;
import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;

/**
 * The surface the photo-movie effects draw on, made on the GL thread of one context. Rects are in
 * view coordinates (origin top-left) of a surface of the set size.
 */
public class FrameSource {
    public final EGLContext context;
    public final GlDrawer drawer = GlDrawer.createTextureDrawer();
    public final float[] mvp = GlUtil.createIdentityMatrix();
    /** Turns bitmap textures (top row first) the right way up. */
    public final float[] flipMatrix = GlUtil.createIdentityMatrix();
    public int width;
    public int height;

    public FrameSource() {
        context = EGL14.eglGetCurrentContext();
        Matrix.translateM(flipMatrix, 0, 0f, 1f, 0f);
        Matrix.scaleM(flipMatrix, 0, 1f, -1f, 1f);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * True while this target's context is current, i.e. its GL names may be used or deleted.
     */
    public boolean isCurrent() {
        return context != null && context.equals(EGL14.eglGetCurrentContext());
    }

    public void fill(Rect rect, int color) {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(rect.left, height - rect.bottom, rect.width(), rect.height());
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * Draws the texture into rect with the given opacity. A bitmap texture is flipped and fitted
     * inside rect keeping its aspect ratio; a framebuffer texture is stretched over rect.
     */
    public void drawTexture(int textureId, int textureWidth, int textureHeight, boolean bitmap, Rect rect, float alpha) {
        if (textureId == 0 || width <= 0 || height <= 0 || rect.isEmpty()) {
            return;
        }
        float w = rect.width();
        float h = rect.height();
        if (bitmap && textureWidth > 0 && textureHeight > 0) {
            float scale = Math.min(w / textureWidth, h / textureHeight);
            w = textureWidth * scale;
            h = textureHeight * scale;
        }
        // The unit quad (-1..1) scaled to the drawn size and moved to the centre of rect.
        Matrix.setIdentityM(mvp, 0);
        Matrix.translateM(mvp, 0, 2f * rect.exactCenterX() / width - 1f, 1f - 2f * rect.exactCenterY() / height, 0f);
        Matrix.scaleM(mvp, 0, w / width, h / height, 1f);
        GLES20.glViewport(0, 0, width, height);
        boolean blend = alpha < 1f;
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0f, 0f, 0f, Math.max(0f, alpha));
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        }
        drawer.drawTexture(textureId, mvp, bitmap ? flipMatrix : null);
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Deletes a texture made for this target; outside its context the name is only dropped.
     */
    public void deleteTexture(int textureId) {
        if (isCurrent()) {
            GlUtils.deleteTexture(textureId);
        }
    }

    public void release() {
        if (isCurrent()) {
            drawer.dispose();
        }
    }
}
