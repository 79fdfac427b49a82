/*
 * Draws two textures into one output: the left texture squeezed into the left half on unit 0, and
 * the right texture into the right half on unit 1. Callers set the size and texture ids, call
 * prepare with a current GL context to build the program, then call draw. draw has no guard, so it
 * relies on prepare having run first. release deletes the program.
 */
package app.render3;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;

/**
 * Draws two textures side by side: the left one on the left half, the right one on the right half.
 */
public class ScaleFilter {
    public final FloatBuffer vertexBuffer = GlUtil.createPositionBuffer();
    public final FloatBuffer texCoordBuffer = GlUtil.createFlippedTexCoordsBuffer();

    public int mWidth;
    public int mHeight;

    public int programId = -1;

    public int positionHandle = -1;
    public int texCoordHandle = -1;

    public int leftTextureHandle = -1;
    public int rightTextureHandle = -1;

    /**
     * -1 means there is no texture for that side, and draw then skips binding that unit.
     */
    public int leftTextureId = -1;
    public int rightTextureId = -1;

    public ScaleFilter() {
    }

    public void setLeftTextureId(int textureId) {
        leftTextureId = textureId;
    }

    public void setRightTextureId(int textureId) {
        rightTextureId = textureId;
    }

    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    public void prepare() {
        initGl();
    }

    public void release() {
        if (programId != -1) {
            GLES20.glDeleteProgram(programId);
        }
    }

    public void draw() {
        GlUtils.checkGlError("draw_S");

        GLES20.glUseProgram(programId);
        // The viewport is the full output. The split into halves happens in the fragment shader.
        GLES20.glViewport(0, 0, mWidth, mHeight);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle,
                3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
                false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        if (leftTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, leftTextureId);
            GLES20.glUniform1i(leftTextureHandle, 0);
        }

        if (rightTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rightTextureId);
            GLES20.glUniform1i(rightTextureHandle, 1);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Both units are unbound, which leaves GL_TEXTURE1 as the active unit afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        GlUtils.checkGlError("draw_E");
    }

    public final void initGl() {
        GlUtils.checkGlError("initGL_S");

        final String VERTEX_SHADER_SRC =
                "attribute vec4 vPosition;\n" +
                        "attribute vec2 vCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main(){\n" +
                        "    gl_Position = vPosition;\n" +
                        "    textureCoordinate = vCoord;\n" +
                        "}";

        // Each half maps its x range back to 0..1, so each texture keeps its full content at half
        // width. Example: x = 0.25 samples the left texture at 0.5, and x = 0.75 samples the right
        // texture at 0.5. x = 0.5 exactly goes to the left texture.
        final String FRAG_SHADER_SRC =
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D leftTexture;\n" +
                        "uniform sampler2D rightTexture;\n" +
                        "\n" +
                        "void main() {\n" +
                        "   if (textureCoordinate.x <= 0.5) {\n" +
                        "       gl_FragColor = texture2D(leftTexture, vec2(textureCoordinate.x / 0.5, textureCoordinate.y));\n" +
                        "   } else {\n" +
                        "       gl_FragColor = texture2D(rightTexture, vec2((textureCoordinate.x - 0.5) / 0.5, textureCoordinate.y));\n" +
                        "   }\n" +
                        "}";

        // The uniform names looked up here must match the shader sources. draw assigns the left
        // and right samplers to their units.
        programId = GlUtils.createProgram(VERTEX_SHADER_SRC, FRAG_SHADER_SRC);
        positionHandle = GLES20.glGetAttribLocation(programId, "vPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "vCoord");
        leftTextureHandle = GLES20.glGetUniformLocation(programId, "leftTexture");
        rightTextureHandle = GLES20.glGetUniformLocation(programId, "rightTexture");

        GlUtils.checkGlError("initGL_E");
    }
}
