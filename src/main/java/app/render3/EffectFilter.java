/*
 * Renders one texture into the output viewport with its aspect ratio kept, filling the leftover
 * area with black bars above and below or at the sides. Callers set the input size, output size
 * and texture id, then call prepare on a thread with a current GL context to compile the shaders
 * and look up their handles, and then call draw for each frame. draw does nothing until the sizes
 * and the texture id are valid. The fragment shader does the fitting itself, so the full-screen
 * quad is always drawn and the bars are painted, not cleared. release deletes the program.
 */
package app.render3;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;

/**
 * Draws a texture scaled to fit the output, padding the rest with black.
 */
public class EffectFilter {
    /**
     * Quad corners, read in drawFrame as a four-vertex triangle strip with three floats per
     * vertex.
     */
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;

    /**
     * Sizes start at -1, so draw refuses to render until both setters have run with positive
     * values.
     */
    public int mInputWidth = -1;
    public int mInputHeight = -1;

    public int outputWidth = -1;
    public int outputHeight = -1;

    /**
     * The program and location handles start at -1 and are filled by initGl. release deletes the
     * program only when one was created.
     */
    public int programId = -1;

    public int positionHandle = -1;
    public int texCoordHandle = -1;

    public int inputTextureHandle = -1;
    public int inputWidthHandle = -1;
    public int inputHeightHandle = -1;
    public int screenWidthHandle = -1;
    public int screenHeightHandle = -1;

    /**
     * A negative id also blocks draw. Zero is accepted.
     */
    public int mTextureId = -1;

    public EffectFilter() {
        vertexBuffer = GlUtil.createPositionBuffer();
        texCoordBuffer = GlUtil.createFlippedTexCoordsBuffer();
    }

    public void setInputSize(int w, int h) {
        mInputWidth = w;
        mInputHeight = h;
    }

    public void setOutputSize(int w, int h) {
        outputWidth = w;
        outputHeight = h;
    }

    public void setTextureId(int id) {
        mTextureId = id;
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
        // The shader divides by all four sizes, so each must be positive. Otherwise the frame is
        // skipped silently, as it is for a negative texture id.
        if (mInputWidth <= 0 || mInputHeight <= 0 ||
                outputWidth <= 0 || outputHeight <= 0 ||
                mTextureId < 0) {
            return;
        }

        GlUtils.checkGlError("draw_S");
        useProgram();
        drawFrame();
        GlUtils.checkGlError("draw_E");
    }

    public final void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public final void drawFrame() {
        // The viewport covers the whole output. Aspect fitting happens inside the shader, not
        // through a smaller viewport.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);

        vertexBuffer.position(0);
        // A stride of 3 * 4 is three 4-byte floats per vertex. Rewinding the buffer first makes GL
        // read from the first vertex.
        GLES20.glVertexAttribPointer(positionHandle,
                3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
                false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // This points the sampler at unit 0, matching the glActiveTexture(GL_TEXTURE0) call just
        // above.
        GLES20.glUniform1i(inputTextureHandle, 0);
        // The sizes go in as floats so the shader's ratio arithmetic stays in floating point.
        GLES20.glUniform1f(screenWidthHandle, outputWidth);
        GLES20.glUniform1f(screenHeightHandle, outputHeight);
        GLES20.glUniform1f(inputWidthHandle, mInputWidth);
        GLES20.glUniform1f(inputHeightHandle, mInputHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinding the texture and the program leaves neutral GL state for whatever draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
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

        // The shader compares texture and screen aspect ratios. A relatively wider texture is
        // fitted to full width with bars above and below; otherwise it is fitted to full height
        // with bars at the sides. Example: a 1920x1080 texture on a 1080x1920 screen gives
        // texProportionHW 0.5625 < proportionHW 1.778. Then realTexHeight = 0.5625 * 1080 = 607.5,
        // scaleTexHeight = 607.5 / 1920 ≈ 0.316, padding ≈ 0.342 and dd ≈ 3.16. So y in (0.342,
        // 0.658) maps to texture y 0..1, and everything else is black. Output alpha is always 1.0.
        final String FRAG_SHADER_SRC =
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform float screenHeight;\n" +
                        "uniform float screenWidth;\n" +
                        "uniform float inputImageHeight;\n" +
                        "uniform float inputImageWidth;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        "vec3 realTexture2D(sampler2D tex,vec2 currCoord, float width,float height)\n" +
                        "{\n" +
                        "    float scale = (screenWidth/screenHeight);\n" +
                        "    if((1.0*(width/height))== scale){\n" +
                        "       return texture2D(tex,currCoord).rgb;\n" +
                        "    }\n" +
                        "    float proportionHW = screenHeight/screenWidth;\n" +
                        "    float texProportionHW = height/width;\n" +
                        "    if(texProportionHW < proportionHW){\n" +
                        "        float realTexHeight = (height/width)*screenWidth;\n" +
                        "        float scaleTexHeight = realTexHeight/screenHeight;\n" +
                        "        float padding=(1.0 - scaleTexHeight)/2.0;\n" +
                        "        float paddingMin=padding;\n" +
                        "        float paddingMax=(1.0 - padding);\n" +
                        "        float dd = 1.0/scaleTexHeight;\n" +
                        "        vec3 rgb = texture2D(tex,vec2(currCoord.x,(currCoord.y-padding)*dd)).rgb;\n" +
                        "        if(currCoord.y > padding && currCoord.y < paddingMax){\n" +
                        "             return rgb;\n" +
                        "        }else {\n" +
                        "             return vec3(0.0,0.0,0.0);\n" +
                        "        }\n" +
                        "    } else {\n" +
                        "        float realTexWidth = (width/height)*screenHeight;\n" +
                        "        float scaleTexWidth  = realTexWidth/screenWidth;\n" +
                        "        float padding=(1.0 - scaleTexWidth)/2.0;\n" +
                        "        float paddingMin=padding;\n" +
                        "        float paddingMax=(1.0 - padding);\n" +
                        "        float dd = 1.0/scaleTexWidth;\n" +
                        "        if(currCoord.x > padding && currCoord.x < paddingMax){\n" +
                        "           return texture2D(tex,vec2((currCoord.x -padding) * dd,currCoord.y)).rgb;\n" +
                        "        }else{\n" +
                        "           return vec3(0.0,0.0,0.0);\n" +
                        "        }\n" +
                        "    }\n" +
                        "    return vec3(0.0,0.0,0.0);\n" +
                        "}\n" +
                        "\n" +
                        "void main() {\n" +
                        "    vec3 rgb = realTexture2D(inputImageTexture,textureCoordinate,inputImageWidth,inputImageHeight);\n" +
                        "    gl_FragColor = vec4(rgb.r,rgb.g,rgb.b,1.0);\n" +
                        "}";

        // The attribute and uniform names looked up below must match the identifiers in the shader
        // sources. Otherwise the lookup returns -1 for that handle.
        programId = GlUtils.createProgram(VERTEX_SHADER_SRC, FRAG_SHADER_SRC);
        positionHandle = GLES20.glGetAttribLocation(programId, "vPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "vCoord");
        inputTextureHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        screenWidthHandle = GLES20.glGetUniformLocation(programId, "screenWidth");
        screenHeightHandle = GLES20.glGetUniformLocation(programId, "screenHeight");
        inputWidthHandle = GLES20.glGetUniformLocation(programId, "inputImageWidth");
        inputHeightHandle = GLES20.glGetUniformLocation(programId, "inputImageHeight");

        GlUtils.checkGlError("initGL_E");
    }

}
