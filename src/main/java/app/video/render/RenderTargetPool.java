/*
 * Keeps two offscreen render targets, each a frame buffer with an RGBA color texture of the pool's
 * size, and works on one at a time through index. A target is created lazily the first time
 * bindRenderTarget lands on its slot, and swap changes which slot the bind, unbind and texture
 * calls use. Each target remembers the frame buffer bound before it, so unbinding restores the
 * caller's binding rather than the default one.
 */
package app.video.render;

import android.opengl.GLES20;

public class RenderTargetPool {
    public boolean oesTexture;
    public Framebuffer[] targets = new Framebuffer[2];
    public int index = 0;
    public int width;
    public int height;

    public RenderTargetPool(int width, int height, boolean oesTexture) {
        this.width = width;
        this.height = height;
        this.oesTexture = oesTexture;
    }

    public void dispose() {
        if (this.targets[0] != null) {
            this.targets[0].dispose();
            this.targets[0] = null;
        }

        if (this.targets[1] != null) {
            this.targets[1].dispose();
            this.targets[1] = null;
        }

    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void swap() {
        // XOR with 1 alternates the slot: 0 becomes 1 and 1 becomes 0.
        index ^= 1;
    }

    public int bindRenderTarget() {
        // Needs a current GL context on the calling thread, since creating a Framebuffer issues GL
        // calls.
        if (this.targets[this.index] == null) {
            this.targets[this.index] = new Framebuffer(this.width, this.height);
        }

        return this.targets[this.index].bind();
    }

    public void unbindRenderTarget() {
        if (this.targets[this.index] != null) {
            this.targets[this.index].unbind();
        }

    }

    public int getTextureId() {
        // Gives -1 when the current slot has never been bound, so callers get no texture id
        // instead of an exception.
        return this.targets[this.index] != null ? this.targets[this.index].getTexture() : -1;
    }

    private class Framebuffer {
        // [0] previously bound framebuffer, [1] own framebuffer, [2] color texture
        public int[] ids = new int[3];

        public Framebuffer(int width, int height) {
            // The current binding is saved first so that the constructor can restore it at the end
            // and leave the GL binding as it found it.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.ids, 0);
            GLES20.glGenFramebuffers(1, this.ids, 1);
            GLES20.glGenTextures(1, this.ids, 2);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.ids[1]);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.ids[2]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Allocates width by height RGBA storage with no initial data; its contents are
            // undefined until something draws into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.ids[2], 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.ids[0]);
        }

        public void dispose() {
            // Only this target's own frame buffer and texture are deleted; the saved id in slot 0
            // belongs to whoever bound it before.
            GLES20.glDeleteFramebuffers(1, this.ids, 1);
            GLES20.glDeleteTextures(1, this.ids, 2);
        }

        public int bind() {
            // The previous binding is read again on every bind, so unbind restores what was bound
            // just before this bind, not at construction.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, this.ids, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.ids[1]);
            return this.ids[1];
        }

        public int getTexture() {
            return this.ids[2];
        }

        public int unbind() {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.ids[0]);
            return this.ids[0];
        }
    }
}
