package app.video.render;

import android.opengl.GLES20;

/**
 * Two lazily created framebuffers of one fixed size. index selects the current one, and swap
 * alternates between them.
 */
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
        index ^= 1;
    }

    /**
     * Creates the current target on first use, so a GL context must be current.
     */
    public int bindRenderTarget() {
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

    /**
     * Returns -1 until the current target has been bound once.
     */
    public int getTextureId() {
        return this.targets[this.index] != null ? this.targets[this.index].getTexture() : -1;
    }

    private class Framebuffer {
        // [0] previously bound framebuffer, [1] own framebuffer, [2] color texture
        public int[] ids = new int[3];

        /**
         * Saves the previous binding and restores it at the end, so building a target leaves the
         * binding unchanged. The texture gets full size with no data.
         */
        public Framebuffer(int width, int height) {
            GLES20.glGetIntegerv(36006, this.ids, 0);
            GLES20.glGenFramebuffers(1, this.ids, 1);
            GLES20.glGenTextures(1, this.ids, 2);
            GLES20.glBindFramebuffer(36160, this.ids[1]);
            GLES20.glActiveTexture('蓀');
            GLES20.glBindTexture(3553, this.ids[2]);
            GLES20.glTexParameteri(3553, 10241, 9729);
            GLES20.glTexParameteri(3553, 10240, 9729);
            GLES20.glTexParameteri(3553, 10242, 33071);
            GLES20.glTexParameteri(3553, 10243, 33071);
            GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
            GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.ids[2], 0);
            GLES20.glBindFramebuffer(36160, this.ids[0]);
        }

        /**
         * ids[0] belongs to whoever bound it, so it is not deleted.
         */
        public void dispose() {
            GLES20.glDeleteFramebuffers(1, this.ids, 1);
            GLES20.glDeleteTextures(1, this.ids, 2);
        }

        /**
         * Records the binding each time, so unbind returns to whatever was bound just before.
         */
        public int bind() {
            GLES20.glGetIntegerv(36006, this.ids, 0);
            GLES20.glBindFramebuffer(36160, this.ids[1]);
            return this.ids[1];
        }

        public int getTexture() {
            return this.ids[2];
        }

        public int unbind() {
            GLES20.glBindFramebuffer(36160, this.ids[0]);
            return this.ids[0];
        }
    }
}
