/*
 * draw is the only drawing path. It returns at once when no vertices were set and links the
 * program on first use. It then binds an optional RenderTargetPool target, sets the viewport and
 * can clear to opaque black. Finally it uploads the matrix and colour and draws the vertices as a
 * triangle fan. The mvp argument overrides the renderer's own matrix for one call, and
 * getMvpMatrix returns that own array for in-place edits.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.video.render.RenderTargetPool;

import java.nio.FloatBuffer;

/**
 * Fills a quad of four x, y, z corners (fan order) with one colour. The shaders name the
 * attribute "position" and the uniforms "uPosMtx" and "vColor".
 */
public class QuadRenderer {
    public final boolean oes;
    public final String vertexShader;
    public final String fragmentShader;
    public int program;
    public int positionLoc;
    public int matrixLoc;
    public int colorLoc;
    public final float[] mvpMatrix = GlUtil.createIdentityMatrix();
    /**
     * Opaque white until setColor replaces the array.
     */
    public float[] color = {1f, 1f, 1f, 1f};
    public FloatBuffer vertices;

    public QuadRenderer(boolean oes, String vertexShader, String fragmentShader) {
        this.oes = oes;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void initProgram() {
        if (program != 0) {
            return;
        }
        program = GlUtils.createProgram(vertexShader, fragmentShader);
        positionLoc = GLES20.glGetAttribLocation(program, "position");
        matrixLoc = GLES20.glGetUniformLocation(program, "uPosMtx");
        colorLoc = GLES20.glGetUniformLocation(program, "vColor");
    }

    public void setVertices(float[] xyz) {
        // Each call wraps the floats in a new direct buffer, and draw reads the vertex count from
        // its capacity.
        vertices = GlUtil.createFloatBuffer(xyz);
    }

    public void setColor(float r, float g, float b, float a) {
        color = new float[]{r, g, b, a};
    }

    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    /**
     * Same arguments as GlDrawer.draw; textureId is unused since the quad is one colour.
     */
    public void draw(boolean clear, RenderTargetPool target, int textureId, float[] mvp, int[] viewport) {
        // Returning before the bind means nothing is touched, and nothing is cleared even when
        // clear is set.
        if (vertices == null) {
            return;
        }
        initProgram();
        if (target != null) {
            target.bindRenderTarget();
        }
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mvp != null ? mvp : mvpMatrix, 0);
        GLES20.glUniform4fv(colorLoc, 1, color, 0);
        vertices.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 12, vertices);
        // The count is floats divided by 3: twelve floats give the 4 corners of the quad. Integer
        // division drops any trailing floats that do not make a whole vertex.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertices.capacity() / 3);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glUseProgram(0);
        if (target != null) {
            target.unbindRenderTarget();
        }
    }

    public void dispose() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
