/*
 * Blurs a bitmap by shrinking it by options.scale into a reusable destination, then filtering that
 * small copy in place. Only STACK_BLUR and FAST_GAUSSIAN_BLUR apply a filter. Every other
 * algorithm, including the default STACK_BOX_BLUR, returns the downscaled bitmap unfiltered. The
 * static canvas, paint and rectangles are shared by every call, so calls must not run
 * concurrently.
 */
package image.video.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Blur {

    public enum BlurAlgorithm {
        RS_GAUSSIAN_BLUR,
        STACK_BLUR,
        BOX_BLUR,
        FAST_BLUR_BOX,
        LINEAR_GAUSSIAN_BLUR,
        STACK_BOX_BLUR,
        FAST_GAUSSIAN_BLUR,
        STACK_BLUR_MT
    }

    public static class BlurOptions{
        public BlurAlgorithm algorithm;
        public float scale;
        public float radius;
        public int iterations;
    }

    /**
     * Used when options is null: shrink 12 times, radius 3, two iterations.
     */
    public static final BlurOptions defaultOptions = new BlurOptions();

    static {
        defaultOptions.algorithm = BlurAlgorithm.STACK_BOX_BLUR;
        defaultOptions.scale = 12;
        defaultOptions.radius = 3;
        defaultOptions.iterations = 2;
    }

    public static Canvas scratchCanvas = new Canvas();

    public static Paint paint = new Paint();

    /**
     * After each draw the canvas is pointed back at this 1x1 bitmap, so it no longer holds the
     * caller's destination.
     */
    public static Bitmap scratchBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

    public static Rect srcRect = new Rect();
    public static Rect dstRect = new Rect();

    /**
     * Returns src when no scaled bitmap is made or the filter throws. Otherwise it returns the
     * scaled bitmap, which is dest itself when dest could be reused.
     */
    public static Bitmap blur(Bitmap src, Bitmap dest, BlurOptions options) {
        if (options == null) {
            options = defaultOptions;
        }
        Bitmap bitmap = null;
        bitmap = downscale(src, dest, options);
        if (bitmap == null) {
            return src;
        }
        try {
            switch (options.algorithm) {
                case STACK_BLUR:
                    // Passing true makes the filter write into the small bitmap itself.
                    StackBlur.blur(bitmap, (int) options.radius, options.iterations, true);
                    break;
                case FAST_GAUSSIAN_BLUR:
                    FastGaussianBlur.blur(bitmap, (int) options.radius, options.iterations, true);
                    break;
                default:
                    break;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    public static Bitmap downscale(Bitmap bitmap, Bitmap dest, BlurOptions options) {
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // For example, 1080x720 at scale 12 gives 90x60; if either side rounds down to 0, both
        // sides fall back to the source size.
        dstRect.set(0, 0, (int) (bitmap.getWidth() / options.scale), (int) (bitmap.getHeight() / options.scale));
        if (dstRect.width() == 0 || dstRect.height() == 0) {
            dstRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // dest is reused only when it exists, is not recycled and already has the target size;
        // otherwise a new ARGB_8888 bitmap replaces it.
        if ((dest == null || dest.isRecycled()) || (dest.getWidth() != dstRect.width() || dest.getHeight() != dstRect.height())) {
            dest = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        }
        if (dest != null) {
            Canvas canvas = scratchCanvas;
            canvas.setBitmap(dest);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            canvas.setBitmap(scratchBitmap);
        }
        return dest;
    }


}
