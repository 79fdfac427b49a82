/*
 * Holds one program, linked on first use, with its attribute and uniform locations, and draws a
 * single four-vertex triangle strip with it. draw is the full path. It binds a RenderTargetPool
 * target when one is given, sets the viewport and can clear to opaque black. It then hands off to
 * drawTexture, which samples the texture on unit 0 and unbinds the program and texture afterwards.
 * Whenever a caller passes null, the drawer's own matrix arrays serve as defaults, and the getters
 * hand out those same arrays.
 */
package app.gl.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.video.render.RenderTargetPool;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Draws one texture (2D or external OES) as a quad, through an MVP matrix and a texture matrix.
 * The program is built lazily (or by initProgram) on the GL thread.
 */
public class GlDrawer {
    public static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    public static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    public static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Selects the sampler target that drawTexture binds to. The factory methods pair it with the
     * matching fragment shader, so the two agree when built that way.
     */
    public final boolean oes;
    public final String vertexShader;
    public final String fragmentShader;
    public int program;
    public int positionLoc;
    public int texCoordLoc;
    public int mvpMatrixLoc;
    public int texMatrixLoc;
    public int textureLoc;
    /**
     * These are live defaults. Edits made through getTexMatrix or getMvpMatrix reach the next
     * draw, because the arrays are returned, not copied.
     */
    public final float[] texMatrix = GlUtil.createIdentityMatrix();
    public final float[] mvpMatrix = GlUtil.createIdentityMatrix();
    public FloatBuffer positionBuffer = GlUtil.createPositionBuffer();
    public FloatBuffer texCoordBuffer = GlUtil.createTexCoordsBuffer();
    /**
     * Interleaved x, y, z, u, v per vertex; when set it replaces the two default buffers.
     */
    public FloatBuffer interleaved;

    public GlDrawer(boolean oes, String vertexShader, String fragmentShader) {
        this.oes = oes;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public static GlDrawer createOesDrawer() {
        return new GlDrawer(true, VERTEX_SHADER, FRAGMENT_SHADER_OES);
    }

    public static GlDrawer createTextureDrawer() {
        return new GlDrawer(false, VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    public void initProgram() {
        // program stays 0 after a failed build, since createProgram returns 0, so each later call
        // tries again. dispose also resets it, so the next draw rebuilds it.
        if (program != 0) {
            return;
        }
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureLoc = GLES20.glGetUniformLocation(program, "sTexture");
    }

    public float[] getTexMatrix() {
        return texMatrix;
    }

    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public void setVertexBuffer(Buffer buffer) {
        // A buffer that is not a FloatBuffer throws ClassCastException here. null brings back the
        // two separate default buffers.
        interleaved = (FloatBuffer) buffer;
    }

    public void setTexCoordBuffer(FloatBuffer buffer) {
        texCoordBuffer = buffer;
    }

    /**
     * Draws into the current target of the pool, inside the viewport {x, y, w, h}. clear clears
     * that target first.
     */
    public void draw(boolean clear, RenderTargetPool target, int textureId, float[] mvp, int[] viewport) {
        if (target != null) {
            target.bindRenderTarget();
        }
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // Always passes the drawer's own texMatrix, so draw lets a caller choose only the MVP per
        // call.
        drawTexture(textureId, mvp, texMatrix);
        if (target != null) {
            target.unbindRenderTarget();
        }
    }

    /**
     * Draws into whatever framebuffer is bound, with the viewport already set.
     */
    public void drawTexture(int textureId, float[] mvp, float[] texMat) {
        initProgram();
        GLES20.glUseProgram(program);
        int target = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(textureLoc, 0);
        // A null matrix falls back to the drawer's own field. That field is identity unless a
        // caller changed it through the getter.
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvp != null ? mvp : mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMat != null ? texMat : texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // The interleaved layout is 5 floats per vertex, so the stride is 20 bytes. Setting
        // position to 3 before the second pointer call starts the texture coordinates 12 bytes in.
        // The position then goes back to 0 so the next draw starts at the first vertex.
        if (interleaved != null) {
            interleaved.position(0);
            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, interleaved);
            interleaved.position(3);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 20, interleaved);
            interleaved.position(0);
        } else {
            // Strides 12 and 8 are 3 and 2 floats. The buffers are rewound because the pointer
            // call reads from each buffer's current position.
            positionBuffer.position(0);
            texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        }
        // Four vertices in strip order make the two triangles of the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    public void dispose() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            // Resetting to 0 lets a later drawTexture link the program again through initProgram.
            program = 0;
        }
    }
}
