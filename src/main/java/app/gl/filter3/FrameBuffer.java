package app.gl.filter3;

import android.opengl.GLES20;

import app.gl.filter.GlUtils;

/**
 * One framebuffer object that draws into whichever texture is attached. Drawers set their own
 * viewport. unbind() restores the framebuffer that was bound before attachTexture.
 */
public class FrameBuffer {
    public int framebufferId;
    public int textureId;
    /**
     * Texture created by allocate, deleted with the framebuffer. Attached textures belong to the
     * caller.
     */
    public int ownTextureId;
    public int previousFramebuffer;

    /**
     * Creates the framebuffer name if there is none yet; needs a current GL context.
     */
    public void reset() {
        if (framebufferId == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebufferId = ids[0];
        }
    }

    /**
     * Recreates the framebuffer. With createTexture and a non-zero size it also gets an own
     * texture of that size, attached at once.
     */
    public void allocate(boolean createTexture, int width, int height) {
        deleteBuffers();
        reset();
        if (createTexture && width > 0 && height > 0) {
            ownTextureId = GlUtils.createTexture(width, height);
            attachTexture(ownTextureId, false);
            unbind();
        }
    }

    /**
     * Binds the framebuffer with texture as its colour attachment; clear also clears it.
     */
    public void attachTexture(int texture, boolean clear) {
        reset();
        int[] bound = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        if (bound[0] != framebufferId) {
            previousFramebuffer = bound[0];
        }
        textureId = texture;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public int getTextureId() {
        return textureId;
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer);
    }

    public void deleteBuffers() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
        if (ownTextureId != 0) {
            GlUtils.deleteTexture(ownTextureId);
            ownTextureId = 0;
        }
        textureId = 0;
    }

    public void destroy() {
        deleteBuffers();
    }
}
