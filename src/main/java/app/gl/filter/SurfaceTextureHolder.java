package app.gl.filter;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * An external (OES) texture with its SurfaceTexture and Surface, for a decoder to render into.
 * Create it with a GL context current.
 */
public class SurfaceTextureHolder {
    public int textureId;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public SurfaceTextureHolder() {
        textureId = GlUtils.createOesTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
    }

    public int getTextureId() {
        return textureId;
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        surfaceTexture.setOnFrameAvailableListener(listener);
    }

    /**
     * Latches the newest frame and copies its texture transform into texMatrix (16 floats).
     */
    public void updateTexImage(float[] texMatrix) {
        surfaceTexture.updateTexImage();
        if (texMatrix != null) {
            surfaceTexture.getTransformMatrix(texMatrix);
        }
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        GlUtils.deleteTexture(textureId);
        textureId = 0;
    }
}
