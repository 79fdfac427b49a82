/*
 * Draws a 2D texture into the current render target as a four-vertex triangle strip, multiplying
 * each position by matrix. onPrepare compiles a pass-through program and caches its locations.
 * drawFrame depends on those, so prepare must run on the GL thread before the first draw.
 * onRelease deletes the program.
 */
package app.filter2;

import android.opengl.GLES20;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.render3.FrameState;
import app.gl.filter3.BaseFilter;

import java.nio.FloatBuffer;

/**
 * 输出到屏幕的纹理滤镜
 */
public class ScreenFilter extends BaseFilter {

    public int program;
    public int positionLoc;
    public int texCoordLoc;
    public int matrixLoc;
    public int textureLoc;

    /**
     * Two floats per vertex, matching the size 2 and 8-byte stride used in drawFrame. The field is
     * not final, so a caller can install other coordinates.
     */
    public FloatBuffer texCoordBuffer = GlUtil.createFlippedTexCoordsBuffer();//纹理内存缓冲区
    /**
     * Three floats per vertex, matching the size 3 and 12-byte stride (3 floats of 4 bytes) used
     * in drawFrame.
     */
    public final FloatBuffer vertexBuffer = GlUtil.createPositionBuffer(); // 顶点缓冲区

    /**
     * Uploaded as uPosMtx on every draw, so writing new values into this array changes where the
     * next frame's quad lands.
     */
    public float[] matrix = GlUtil.createIdentityMatrix(); // 默认矩阵

    public ScreenFilter() {
        super(null);
    }

    public final void initProgram() {
        GlUtils.checkGlError("initOutputSH_S");
        String vertexShader = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform   mat4 uPosMtx;\n" +
                "varying   vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "  gl_Position = uPosMtx * position;\n" +
                "  textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}\n";
        String fragmentShader = "" +
                "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                " void main(){\n" +
                "  lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "  gl_FragColor = textureColor;\n" +
                "}";
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        positionLoc = GLES20.glGetAttribLocation(program, "position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        matrixLoc = GLES20.glGetUniformLocation(program, "uPosMtx");
        textureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
        GlUtils.checkGlError("initOutputSH_E");
    }

    @Override
    public boolean drawFrame(int fboTex, FrameState frameState) {
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glUseProgram(program);

        // The Java GLES binding reads a client-side buffer from its current position, so both
        // buffers are rewound before they are handed over.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);

        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, matrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTex);
        // The sampler takes the unit index 0 chosen above, not the texture id.
        GLES20.glUniform1i(textureLoc, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unit 0 is still active, so this clears the binding that fboTex held.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Disabling the arrays and unbinding the program leaves no client pointers or program
        // active for the next filter.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);

        GLES20.glUseProgram(0); //解绑program
        return true;
    }

    @Override
    public boolean onPrepare() {
        initProgram();
        return true;
    }

    @Override
    public void onRelease() {
        GLES20.glDeleteProgram(program);
    }
}
