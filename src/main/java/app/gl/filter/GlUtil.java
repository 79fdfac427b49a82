package app.gl.filter;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex and matrix helpers shared by the filters. Positions are 3 floats per vertex and texture
 * coordinates 2, both in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
 */
public class GlUtil {

    public static final float[] POSITIONS = {
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, 1f, 0f};

    public static final float[] TEX_COORDS = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f};

    public static final float[] FLIPPED_TEX_COORDS = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f};

    public static float[] createIdentityMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /**
     * Rotation about the z axis by the given number of degrees (0, 90, 180, 270).
     */
    public static float[] createRotationMatrix(int degrees) {
        float[] m = createIdentityMatrix();
        Matrix.rotateM(m, 0, degrees, 0f, 0f, 1f);
        return m;
    }

    public static FloatBuffer createFloatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    public static FloatBuffer createPositionBuffer() {
        return createFloatBuffer(POSITIONS);
    }

    public static FloatBuffer createTexCoordsBuffer() {
        return createFloatBuffer(TEX_COORDS);
    }

    public static FloatBuffer createFlippedTexCoordsBuffer() {
        return createFloatBuffer(FLIPPED_TEX_COORDS);
    }

    /**
     * Flipped texture coordinates that crop the input to the output's aspect ratio, keeping the
     * centre. Example: 1920x1080 into 1080x1080 keeps u from 0.21875 to 0.78125.
     */
    public static FloatBuffer createCenterCropTexCoordsBuffer(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        float du = 0f;
        float dv = 0f;
        if (inputWidth > 0 && inputHeight > 0 && outputWidth > 0 && outputHeight > 0) {
            float inRatio = (float) inputWidth / inputHeight;
            float outRatio = (float) outputWidth / outputHeight;
            if (inRatio > outRatio) {
                du = (1f - outRatio / inRatio) / 2f;
            } else if (inRatio < outRatio) {
                dv = (1f - inRatio / outRatio) / 2f;
            }
        }
        return createFloatBuffer(new float[]{
                du, 1f - dv,
                1f - du, 1f - dv,
                du, dv,
                1f - du, dv});
    }
}
