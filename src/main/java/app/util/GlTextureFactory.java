package app.util;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.gl.filter.GlUtils;

/**
 * Creates texture names; needs a current GL context.
 */
public class GlTextureFactory {

    /**
     * An external (OES) texture, such as a SurfaceTexture fed by a decoder, when oes is set;
     * otherwise a 2D texture. Linear filtering, clamped to the edge.
     */
    public static int createTextureId(boolean oes) {
        return GlUtils.createTexture(oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D);
    }
}
