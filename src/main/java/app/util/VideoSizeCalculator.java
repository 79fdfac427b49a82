package app.util;

import app.geometry.Size;

/**
 * Output size for the hybrid transcoder (app/transcode). The render thread packs each frame as
 * I420 into the first 3/8 of the rows of an RGBA image (four samples a pixel), so both sides must be
 * multiples of 8: then height * 3 / 8 is whole and no row of a plane is split across pixels.
 */
public class VideoSizeCalculator {

    public static final int ALIGNMENT = 8;

    /**
     * Rounds both sides down to a multiple of 8. Returns null when the size already fits (the
     * caller then keeps it), or when a side is smaller than 8.
     */
    public static Size calculate(int width, int height) {
        int alignedWidth = width / ALIGNMENT * ALIGNMENT;
        int alignedHeight = height / ALIGNMENT * ALIGNMENT;
        if (alignedWidth == 0 || alignedHeight == 0) {
            return null;
        }
        if (alignedWidth == width && alignedHeight == height) {
            return null;
        }
        return new Size(alignedWidth, alignedHeight);
    }
}
