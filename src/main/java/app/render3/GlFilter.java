/*
 * Draws a texture over the whole output with texture coordinates from
 * GlUtil.createCenterCropTexCoordsBuffer, which are computed from the input and output sizes.
 * Rotation and horizontal mirroring are applied to the quad through the uPosMtx position matrix.
 * prepare compiles the program once. setInputSize and setOutputSize drop the texture coordinates,
 * and the next draw rebuilds them from the new sizes. Each draw clears to opaque black, uploads
 * rotation times mirror-or-identity and samples the texture on unit 0. release deletes the program
 * and clears initialized, so prepare will build it again.
 */
package app.render3;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;

public class GlFilter {
    public int programId;

    public int positionHandle;
    public int texCoordHandle;

    public int textureHandle;

    public int mvpMatrixHandle;

    public final FloatBuffer vertexBuffer = GlUtil.createPositionBuffer();
    /**
     * This is null after any size change and is rebuilt lazily in draw, so it always matches the
     * latest sizes.
     */
    public FloatBuffer texCoordBuffer;

    public int mInputWidth;
    public int mInputHeight;

    public int mOutputWidth;
    public int mOutputHeight;

    /**
     * Guards prepare against compiling twice, and stops draw from running before a program exists.
     */
    public boolean initialized;

    public final float[] identityMatrix = GlUtil.createIdentityMatrix();
    public final float[] mvpMatrix = GlUtil.createIdentityMatrix();

    // mirror first (y-axis), then rotate.
    public final float[] defaultMatrix = GlUtil.createIdentityMatrix();
    /**
     * defaultMatrix stays identity and is used when mirroring is off.
     */
    public final float[] mirrorMatrix = GlUtil.createIdentityMatrix();
    public float[] rotationMatrix = GlUtil.createIdentityMatrix();

    public int mTextureId;

    public boolean mirror;

    /**
     * The viewport size, copied from the output size on each setOutputSize.
     */
    public int viewWidth, viewHeight;

    public GlFilter() {
        // Negating x flips the quad left to right. The matrix is built once and is only selected
        // or skipped on each draw.
        Matrix.scaleM(mirrorMatrix, 0, -1, 1, 1);
    }

    public void setTextureId(int texId) {
        this.mTextureId = texId;
    }

    public final void createTexCoordBuffer() {
        // Called only from draw after its size checks, so all four sizes are positive here.
        texCoordBuffer = GlUtil.createCenterCropTexCoordsBuffer(mInputWidth, mInputHeight, mOutputWidth, mOutputHeight);
    }

    public void setInputSize(int w, int h)  {
        mInputWidth = w;
        mInputHeight = h;
        texCoordBuffer = null;
    }

    public final void initProgram() {
        GlUtils.checkGlError("initTextureSH_S");

        final String VERTEX_SHADER =
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + "uniform   mat4 uPosMtx;\n"
                        + "varying   vec2 textureCoordinate;\n"
                        + "void main() {\n"
                        + "  gl_Position = uPosMtx * position;\n"
                        + "  textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}\n";


        final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "varying highp vec2 textureCoordinate;\n"
                        + "uniform sampler2D inputImageTexture;\n"
                        + " void main(){\n"
                        + "  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "  gl_FragColor = textureColor;\n"
                        + "}";

        programId = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(programId, "position");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        mvpMatrixHandle = GLES20.glGetUniformLocation(programId, "uPosMtx");
        textureHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture");

        GlUtils.checkGlError("initTextureSH_E");
    }

    /**
     * A second call returns true without rebuilding. The first call needs a current GL context.
     */
    public boolean prepare() {
        if (!initialized) {
            initProgram();
            initialized = true;
        }

        return initialized;
    }

    public void release() {
        GLES20.glDeleteProgram(programId);
        initialized = false;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setOutputSize(int w, int h) {
        mOutputWidth = w;
        mOutputHeight = h;
        texCoordBuffer = null;

        viewWidth = mOutputWidth;
        viewHeight = mOutputHeight;
    }

    public void setRotate(int orientation) {
        rotationMatrix = GlUtil.createRotationMatrix(orientation);
    }

    public void draw() {
        // Zero sizes, which are the int defaults, skip drawing, as does a filter that has not been
        // prepared.
        if (mInputWidth <= 0 || mInputHeight <= 0 || mOutputWidth <= 0 || mOutputHeight <= 0) {
            return;
        }

        if (!initialized || programId == -1) {
            return;
        }

        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(programId);

        if (texCoordBuffer == null) {
            createTexCoordBuffer();
        }

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        if (mirror) {
            // multiplyMM(result, rotation, mirror) produces rotation * mirror, so on each vertex
            // the mirror acts first and the rotation second.
            Matrix.multiplyMM(mvpMatrix, 0, rotationMatrix, 0, mirrorMatrix, 0);
        } else {
            Matrix.multiplyMM(mvpMatrix, 0, rotationMatrix, 0, defaultMatrix, 0);
        }
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The attribute arrays are disabled again so that later programs do not inherit them.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glUseProgram(0);
    }
}
