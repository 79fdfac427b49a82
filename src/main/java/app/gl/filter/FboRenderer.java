package app.gl.filter;

import android.opengl.GLES20;

import app.gl.filter3.FrameBuffer;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * Renders each decoded external frame into a texture of its own, so frames can be kept and shown
 * later in another order (reverse playback). Textures come from a free list; recycleTexture gives
 * one back.
 */
public class FboRenderer {
    public final GlDrawer drawer = GlDrawer.createOesDrawer();
    public final FrameBuffer frameBuffer = new FrameBuffer();
    public final ArrayDeque<Integer> freeTextures = new ArrayDeque<>();
    public final Set<Integer> allTextures = new HashSet<>();
    public int textureId;
    public int width;
    public int height;

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            // Textures of the old size are no use any more.
            deleteTextures();
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the current external frame into a free texture and returns it. Needs a current GL
     * context.
     */
    public int renderFrame(float[] texMatrix) {
        Integer tex = freeTextures.poll();
        if (tex == null) {
            tex = GlUtils.createTexture(width, height);
            allTextures.add(tex);
        }
        frameBuffer.attachTexture(tex, true);
        GLES20.glViewport(0, 0, width, height);
        drawer.drawTexture(textureId, null, texMatrix);
        frameBuffer.unbind();
        return tex;
    }

    public void recycleTexture(int texture) {
        if (allTextures.contains(texture) && !freeTextures.contains(texture)) {
            freeTextures.add(texture);
        }
    }

    private void deleteTextures() {
        for (int tex : allTextures) {
            GlUtils.deleteTexture(tex);
        }
        allTextures.clear();
        freeTextures.clear();
    }

    public void release() {
        deleteTextures();
        frameBuffer.deleteBuffers();
        drawer.dispose();
    }
}
