package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;

import java.nio.FloatBuffer;

/**
 * Draws a decoder's external (OES) texture as I420 packed into RGBA pixels, for the x264 encoder
 * of app/transcode: each pixel carries four consecutive bytes of the Y, then U, then V plane, in
 * rows read top-down, so the frame fills the first height * 3 / 8 rows of a width x height RGBA
 * image. Colours are converted with BT.601 (video range). Both sides must be multiples of 8
 * (VideoSizeCalculator). All calls after getInstance() need a current GL context.
 */
public class GlTextureRenderer {

    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "}\n";

    public static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform vec2 uSize;\n" +
            "vec3 rgbAt(float x, float y) {\n" +
            "  vec2 uv = vec2(x / uSize.x, 1.0 - y / uSize.y);\n" +
            "  return texture2D(sTexture, (uTexMatrix * vec4(uv, 0.0, 1.0)).xy).rgb;\n" +
            "}\n" +
            "float lumaAt(float x, float y) {\n" +
            "  return dot(rgbAt(x + 0.5, y + 0.5), vec3(0.257, 0.504, 0.098)) + 16.0 / 255.0;\n" +
            "}\n" +
            "vec2 chromaAt(float x, float y) {\n" +
            "  vec3 rgb = rgbAt(x * 2.0 + 1.0, y * 2.0 + 1.0);\n" +
            "  return vec2(dot(rgb, vec3(-0.148, -0.291, 0.439)), dot(rgb, vec3(0.439, -0.368, -0.071))) + 128.0 / 255.0;\n" +
            "}\n" +
            "void main() {\n" +
            "  float w = uSize.x;\n" +
            "  float h = uSize.y;\n" +
            "  float row = floor(h - gl_FragCoord.y);\n" +
            "  float col = floor(gl_FragCoord.x);\n" +
            "  float s = (row * w + col) * 4.0;\n" +
            "  float lumaSize = w * h;\n" +
            "  if (s < lumaSize) {\n" +
            "    float y = floor((s + 0.5) / w);\n" +
            "    float x = s - y * w;\n" +
            "    gl_FragColor = vec4(lumaAt(x, y), lumaAt(x + 1.0, y), lumaAt(x + 2.0, y), lumaAt(x + 3.0, y));\n" +
            "  } else if (s < lumaSize * 1.5) {\n" +
            "    bool isU = s < lumaSize * 1.25;\n" +
            "    float q = isU ? s - lumaSize : s - lumaSize * 1.25;\n" +
            "    float cw = w * 0.5;\n" +
            "    float y = floor((q + 0.5) / cw);\n" +
            "    float x = q - y * cw;\n" +
            "    vec2 c0 = chromaAt(x, y);\n" +
            "    vec2 c1 = chromaAt(x + 1.0, y);\n" +
            "    vec2 c2 = chromaAt(x + 2.0, y);\n" +
            "    vec2 c3 = chromaAt(x + 3.0, y);\n" +
            "    gl_FragColor = isU ? vec4(c0.x, c1.x, c2.x, c3.x) : vec4(c0.y, c1.y, c2.y, c3.y);\n" +
            "  } else {\n" +
            "    gl_FragColor = vec4(0.0);\n" +
            "  }\n" +
            "}\n";

    public static GlTextureRenderer instance;

    public final float[] textureMatrix = GlUtil.createIdentityMatrix();
    public final FloatBuffer positionBuffer = GlUtil.createPositionBuffer();
    public int program;
    public int positionLoc;
    public int textureLoc;
    public int texMatrixLoc;
    public int sizeLoc;
    public int width;
    public int height;

    public static synchronized GlTextureRenderer getInstance() {
        if (instance == null) {
            instance = new GlTextureRenderer();
        }
        return instance;
    }

    /**
     * Builds the program in the current context; a program left from an earlier context is
     * dropped without being deleted there.
     */
    public void init() {
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        textureLoc = GLES20.glGetUniformLocation(program, "sTexture");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        sizeLoc = GLES20.glGetUniformLocation(program, "uSize");
    }

    /**
     * The size of the target, in pixels; it is also the size of the packed frame.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The matrix used for the next draw; the caller fills it from SurfaceTexture.getTransformMatrix.
     */
    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    public void draw(int textureId) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureLoc, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, textureMatrix, 0);
        GLES20.glUniform2f(sizeLoc, width, height);
        positionBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, positionBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
