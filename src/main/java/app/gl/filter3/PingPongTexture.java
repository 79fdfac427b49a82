package app.gl.filter3;

import app.gl.filter.GlUtils;

/**
 * One or two RGBA textures of one size. With two, swap() alternates them, so one pass can read
 * the current texture while the next draws into the other.
 */
public class PingPongTexture {
    public int[] textures = new int[0];
    public int index;
    public int width;
    public int height;

    /**
     * doubleBuffer selects two textures instead of one. Needs a current GL context.
     */
    public void setup(boolean doubleBuffer, int width, int height) {
        release();
        this.width = width;
        this.height = height;
        textures = new int[doubleBuffer ? 2 : 1];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = GlUtils.createTexture(width, height);
        }
        index = 0;
    }

    public void init(boolean doubleBuffer, int width, int height) {
        setup(doubleBuffer, width, height);
    }

    public int getCurrentTexture() {
        return textures.length == 0 ? 0 : textures[index];
    }

    public int getOutputTexture() {
        return getCurrentTexture();
    }

    public void swap() {
        if (textures.length > 1) {
            index ^= 1;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        for (int tex : textures) {
            GlUtils.deleteTexture(tex);
        }
        textures = new int[0];
        index = 0;
    }
}
