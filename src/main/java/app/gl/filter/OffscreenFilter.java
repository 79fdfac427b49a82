/*
 * prepare allocates the output texture at whatever size is set at that moment, so the size is set
 * first or changed later through setSize. Each draw attaches the output texture to the frame
 * buffer and sets a viewport of the full output size. It then lets the drawer sample the input and
 * unbinds. A null matrix in any draw variant makes the drawer use its own default. release frees
 * the drawer program, the buffers and the output texture, and clears prepared so prepare can start
 * over.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.gl.filter3.FrameBuffer;

/**
 * Copies the input texture (external OES by default, 2D when constructed with false) into an own
 * texture of the set size, through the texture matrix of the frame.
 */
public class OffscreenFilter {
    public final GlDrawer drawer;
    public final FrameBuffer frameBuffer = new FrameBuffer();
    public int textureId;
    public int outputTexture;
    public int width;
    public int height;
    public boolean prepared;

    public OffscreenFilter() {
        this(true);
    }

    public OffscreenFilter(boolean oes) {
        drawer = oes ? GlDrawer.createOesDrawer() : GlDrawer.createTextureDrawer();
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * After prepare, a new size reallocates the output texture.
     */
    public void setSize(int width, int height) {
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        // Before prepare only the size is stored. Afterwards the texture is replaced, so an id
        // taken earlier from getOutputTexture now refers to a deleted texture.
        if (prepared) {
            GlUtils.deleteTexture(outputTexture);
            outputTexture = GlUtils.createTexture(width, height);
        }
    }

    public void prepare() {
        drawer.initProgram();
        frameBuffer.reset();
        outputTexture = GlUtils.createTexture(width, height);
        prepared = true;
    }

    public void draw(float[] mvpMatrix, float[] texMatrix) {
        frameBuffer.attachTexture(outputTexture, true);
        GLES20.glViewport(0, 0, width, height);
        drawer.drawTexture(textureId, mvpMatrix, texMatrix);
        frameBuffer.unbind();
    }

    public void draw() {
        draw(null, null);
    }

    public void drawFrame(float[] texMatrix) {
        draw(null, texMatrix);
    }

    public void drawWithCurrentTexMatrix(float[] texMatrix) {
        draw(null, texMatrix);
    }

    public int getOutputTexture() {
        return outputTexture;
    }

    public void release() {
        drawer.dispose();
        frameBuffer.deleteBuffers();
        GlUtils.deleteTexture(outputTexture);
        outputTexture = 0;
        prepared = false;
    }
}
