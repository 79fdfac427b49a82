/*
 * Blurs a bitmap with a triangular kernel 2 * radius + 1 wide. Each iteration runs a horizontal
 * pass from pix into the r/g/b arrays, then a vertical pass back into pix that keeps every pixel's
 * alpha, and the next iteration reads that pix. Three running sums per channel (total, outgoing
 * half, incoming half) are updated by add and subtract at each step, so the work per pixel does
 * not grow with the radius. Pixels beyond the borders repeat the edge pixel.
 */
package image.video.blur;

import android.graphics.Bitmap;

/**
 * Stack blur: keeps a moving stack of colors while scanning through the image, adding one new color on the
 * leading side of the stack and removing the oldest one at each step.
 */
public class StackBlur {

    /**
     * With canReuseInBitmap true the input itself is overwritten and must be mutable for
     * setPixels; otherwise a mutable copy is blurred and returned.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, int iterations, boolean canReuseInBitmap) {
        Bitmap bitmap = null;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        // Iterations are clamped to 1..3 and the radius to at least 1.
        if (iterations < 1) {
            iterations = 1;
        }
        if (iterations > 3) {
            iterations = 3;
        }
        if (radius < 1) {
            radius = 1;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int ww = w - 1;
        int hh = h - 1;
        int wh = w * h;
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum, gsum, bsum, c, currentPixel;
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;
        // vmin is shared by both passes, so it is sized for the longer side.
        int[] vmin = new int[Math.max(w, h)];
        // divsum becomes (radius + 1)^2, the sum of the weights radius + 1 - |i|. For example,
        // radius 2 gives weights 1, 2, 3, 2, 1, div 5 and divsum 9.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // dv replaces division by divsum with a lookup; its size covers the largest weighted sum,
        // 255 * divsum.
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }

        // stack is a ring of div RGB triples holding the current window; stackPointer marks its
        // centre slot.
        int[][] stack = new int[div][3];

        int rbs;
        int r1 = radius + 1;

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int _x = iterations;
        while (_x-- > 0) {
            int yi = 0;
            // horizontal pass into r/g/b
            for (int y = 0; y < h; y++) {

                rsum = gsum = bsum = 0;
                routsum = goutsum = boutsum = 0;
                rinsum = ginsum = binsum = 0;
                // Primes the window with offsets -radius..radius, clamping positions left of the
                // row to column 0 and right of it to the last column. Taps at or left of the
                // centre add to the out sums, and those to the right add to the in sums.
                for (int i = -radius; i <= radius; i++) {
                    c = pix[yi + Math.min(ww, Math.max(i, 0))];
                    int[] sir = stack[i + radius];
                    sir[0] = (c >> 16) & 0xFF;
                    sir[1] = (c >> 8) & 0xFF;
                    sir[2] = c & 0xFF;
                    rbs = r1 - Math.abs(i);
                    rsum += sir[0] * rbs;
                    gsum += sir[1] * rbs;
                    bsum += sir[2] * rbs;
                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                    }
                }
                int stackPointer = radius;

                for (int _w = 0; _w < w; _w++) {
                    // The sums hold the weighted total for the current centre, and dv turns each
                    // into the average.
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];

                    // Subtracting the out sum lowers each left-half weight by one; adding the in
                    // sum below raises each right-half weight by one, which shifts the triangle
                    // one pixel right.
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    // Adding div keeps the index non-negative before the modulo. The slot it
                    // selects is the oldest, leftmost tap, which is dropped and then refilled with
                    // the incoming pixel.
                    int stackStart = stackPointer - radius + div;
                    int[] _sir = stack[stackStart % div];

                    routsum -= _sir[0];
                    goutsum -= _sir[1];
                    boutsum -= _sir[2];

                    // The incoming column x + radius + 1, clamped to the last column, is computed
                    // on the first row and reused for all later rows.
                    if (y == 0) {
                        vmin[_w] = Math.min(_w + radius + 1, ww);
                    }
                    currentPixel = pix[w * y + vmin[_w]];

                    _sir[0] = (currentPixel >> 16) & 0xFF;
                    _sir[1] = (currentPixel >> 8) & 0xFF;
                    _sir[2] = currentPixel & 0xFF;

                    rinsum += _sir[0];
                    ginsum += _sir[1];
                    binsum += _sir[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    // After advancing, the new centre slot moves from the in half to the out half.
                    stackPointer = (stackPointer + 1) % div;
                    _sir = stack[((stackPointer) % div)];

                    routsum += _sir[0];
                    goutsum += _sir[1];
                    boutsum += _sir[2];

                    rinsum -= _sir[0];
                    ginsum -= _sir[1];
                    binsum -= _sir[2];

                    ++yi;
                }
            }

            // vertical pass back into pix, alpha kept
            for (int _w = 0; _w < w; _w++) {
                rinsum = ginsum = binsum = 0;
                routsum = goutsum = boutsum = 0;
                // yp starts radius rows above the top, and max(0, yp) repeats the first row for
                // those taps.
                int yp = -radius * w;
                rsum = gsum = bsum = 0;
                for (int i = -radius; i <= radius; i++) {
                    yi = Math.max(0, yp) + _w;

                    int[] sir = stack[i + radius];

                    sir[0] = r[yi];
                    sir[1] = g[yi];
                    sir[2] = b[yi];

                    rbs = r1 - Math.abs(i);

                    rsum += r[yi] * rbs;
                    gsum += g[yi] * rbs;
                    bsum += b[yi] * rbs;

                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                    }
                    // yp stops advancing at the last row, so an image shorter than the window
                    // repeats its last row.
                    if (i < hh) {
                        yp += w;
                    }
                }
                yi = _w;
                int stackPointer = radius;
                for (int y = 0; y < h; y++) {
                    // Keeps the existing alpha byte and replaces only the RGB bytes.
                    pix[yi] = (pix[yi] & 0xFF000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;

                    int stackStart = stackPointer - radius + div;
                    int[] _sir = stack[stackStart % div];

                    routsum -= _sir[0];
                    goutsum -= _sir[1];
                    boutsum -= _sir[2];

                    if (_w == 0) {
                        // vmin is stored here as a row offset clamped to the last row. Each pass
                        // rebuilds vmin on its first row or column before reading it, so the two
                        // uses do not clash.
                        vmin[y] = Math.min(y + r1, hh) * w;
                    }
                    int p = _w + vmin[y];

                    _sir[0] = r[p];
                    _sir[1] = g[p];
                    _sir[2] = b[p];

                    rinsum += _sir[0];
                    ginsum += _sir[1];
                    binsum += _sir[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackPointer = (stackPointer + 1) % div;
                    _sir = stack[stackPointer];

                    routsum += _sir[0];
                    goutsum += _sir[1];
                    boutsum += _sir[2];

                    rinsum -= _sir[0];
                    ginsum -= _sir[1];
                    binsum -= _sir[2];

                    yi += w;
                }
            }
        }
        // The blurred pixels are written back once, after all iterations.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
