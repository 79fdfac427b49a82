package app.gl.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gl.filter3.FrameBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The buffer path of the transcoders: draws the input texture through the lookup table (and the
 * overlay) into a texture of the output size and reads the RGBA pixels back for an encoder that
 * takes byte frames. Unless flipped is set, rows come out top row first, as encoders expect.
 */
public class BeautyFilter {
    public final LookupFilter lookupFilter = new LookupFilter();
    public final FrameBuffer frameBuffer = new FrameBuffer();
    public BitmapTextureRenderer overlay;
    public int outputTexture;
    public boolean flipped;
    public boolean hasOutput;
    public ByteBuffer outputBuffer;

    public BeautyFilter(Bitmap lookup) {
        lookupFilter.setLookup(lookup);
    }

    public BeautyFilter(int textureId, Bitmap lookup) {
        this(lookup);
        lookupFilter.setTextureId(textureId);
    }

    public void setInputSize(int width, int height) {
        lookupFilter.setInputSize(width, height);
    }

    public void setOutputSize(int width, int height) {
        lookupFilter.setOutputSize(width, height);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setOverlay(BitmapTextureRenderer overlay) {
        this.overlay = overlay;
    }

    public void setTextureId(int textureId) {
        lookupFilter.setTextureId(textureId);
    }

    public int getOutputWidth() {
        return lookupFilter.getOutputWidth();
    }

    public int getOutputHeight() {
        return lookupFilter.getOutputHeight();
    }

    public void prepare() {
        lookupFilter.prepare();
        if (overlay != null) {
            overlay.prepare();
        }
        frameBuffer.reset();
        outputTexture = GlUtils.createTexture(getOutputWidth(), getOutputHeight());
        outputBuffer = ByteBuffer.allocateDirect(getOutputWidth() * getOutputHeight() * 4).order(ByteOrder.nativeOrder());
    }

    public void draw() {
        frameBuffer.attachTexture(outputTexture, true);
        // glReadPixels returns the bottom row first, so the picture is drawn upside down to read
        // it back top row first.
        lookupFilter.draw(!flipped);
        if (overlay != null) {
            // The overlay is turned upside down with the picture, so it reads back upright too.
            overlay.drawer.getMvpMatrix()[5] = flipped ? 1f : -1f;
            overlay.draw();
        }
        outputBuffer.clear();
        GLES20.glReadPixels(0, 0, getOutputWidth(), getOutputHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, outputBuffer);
        outputBuffer.rewind();
        frameBuffer.unbind();
        hasOutput = true;
    }

    public boolean hasOutput() {
        return hasOutput;
    }

    /**
     * The RGBA pixels of the last draw; the buffer is reused by the next draw.
     */
    public ByteBuffer readOutput() {
        outputBuffer.rewind();
        return outputBuffer;
    }

    /**
     * Draws and returns the output as a new bitmap (the edit screen's snapshot).
     */
    public Bitmap drawToBitmap() {
        draw();
        Bitmap bitmap = Bitmap.createBitmap(getOutputWidth(), getOutputHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(readOutput());
        return bitmap;
    }

    public void release() {
        lookupFilter.release();
        frameBuffer.deleteBuffers();
        GlUtils.deleteTexture(outputTexture);
        outputTexture = 0;
        hasOutput = false;
    }
}
