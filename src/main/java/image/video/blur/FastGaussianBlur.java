/*
 * Applies a separable weighted blur. Each pixel becomes the weighted mean of its row neighbours,
 * and then of the column neighbours of that result. The weight is (radius - |offset|)^2 for
 * offsets up to radius - 1. Channels are split into int arrays, the horizontal pass writes
 * r2/g2/b2, and the vertical pass writes opaque pixels into pix. pix is then stored into the
 * bitmap, which is the input itself when canReuseInBitmap is true, and the input must then be
 * mutable for setPixels.
 */
package image.video.blur;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FastGaussianBlur {

    public static Bitmap blur(Bitmap sentBitmap, int radius, int iterations, boolean canReuseInBitmap) {

        Bitmap bitmap = null;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        // Iterations are clamped to 1..3, and the radius below is raised to at least 1.
        if (iterations < 1) {
            iterations = 1;
        }
        if (iterations > 3) {
            iterations = 3;
        }
        int _radius = radius;
        if (_radius < 1) {
            _radius = 1;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wh = w * h;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] r2 = new int[wh];
        int[] g2 = new int[wh];
        int[] b2 = new int[wh];
        // _div is the radius squared; the tables hold _div + 1 taps, and only taps 1 to 2 * radius
        // - 1 get a non-zero weight.
        int _div = _radius * _radius;
        // per-tap weights and precomputed weight * channel value tables
        int[] w2 = new int[_div + 1];
        int[][] v = new int[_div + 1][256];
        int rs = _radius - 1;
        // Fills weights symmetrically around index _radius. For example, radius 3 gives w2[1..5] =
        // 1, 4, 9, 4, 1, while w2[0] and w2[6..9] stay 0. With radius 1 only the centre tap has
        // weight, so pixels are unchanged.
        for (int i = 1; i < _radius; i++) {
            w2[_radius + i] = w2[rs] = rs * rs;
            for (int j = 0; j < 256; j++) {
                v[_radius + i][j] = v[rs][j] = w2[rs] * j;
            }
            rs--;
        }
        w2[_radius] = _div;
        for (int j = 0; j < 256; j++) {
            v[_radius][j] = w2[_radius] * j;
        }

        for (int i = 0; i < wh; i++) {
            int pixI = pix[i];
            r[i] = pixI >> 16 & 255;
            g[i] = pixI >> 8 & 255;
            b[i] = pixI & 255;
        }
        int _x = iterations;
        while (_x-- > 0) {
            // horizontal pass into r2/g2/b2
            int wi = 0;
            int index1 = 0;
            for (int y = 0; y < h; y++) {
                for (int x1 = 0; x1 < w; x1++) {
                    int num = 0;
                    int x_left = x1 - _radius;
                    int rSum = 0, gSum = 0, bSum = 0;
                    // Taps start radius pixels left of x and cover _div + 1 positions; those past
                    // offset radius - 1 carry zero weight.
                    for (int _x1 = 0; _x1 < _div + 1; _x1++) {
                        int x_op = x_left + _x1;
                        // Taps outside the row are left out of num, so edge pixels are normalised
                        // by the weights that land inside the image. num is never zero because the
                        // centre tap is always inside.
                        if (x_op < 0 || x_op >= w) {
                        } else {
                            int index2 = x_op + wi;
                            num += w2[_x1];
                            rSum += v[_x1][r[index2]];
                            gSum += v[_x1][g[index2]];
                            bSum += v[_x1][b[index2]];
                        }
                    }
                    int index3 = index1 + x1;
                    // Integer division truncates, so channel values round down.
                    r2[index3] = rSum / num;
                    g2[index3] = gSum / num;
                    b2[index3] = bSum / num;
                }
                wi += w;
                index1 += w;
            }

            // vertical pass back into pix
            index1 = 0;
            for (int x1 = 0; x1 < h; x1++) {
                // The tap row oy starts radius rows above, and z2 tracks it as oy * w + x2, so z2
                // is read only while oy is inside the image.
                wi = (x1 - _radius) * w;
                for (int x2 = 0; x2 < w; x2++) {
                    int z2 = wi + x2;
                    int num = 0;
                    int gSum = 0;
                    int bSum = 0;
                    int rSum = 0;
                    int oy = x1 - _radius;
                    for (int x3 = 0; x3 < _div + 1; x3++) {
                        if (oy >= h || oy < 0) {
                        } else {
                            num += w2[x3];
                            rSum += v[x3][r2[z2]];
                            gSum += v[x3][g2[z2]];
                            bSum += v[x3][b2[z2]];
                        }
                        oy++;
                        z2 += w;
                    }
                    int r_ = rSum / num;
                    int g_ = gSum / num;
                    int b_ = bSum / num;
                    // Color.rgb sets alpha to 255, so any transparency in the input is lost.
                    int newC = Color.rgb(r_, g_, b_);
                    pix[x2 + index1] = newC;
                }
                index1 += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
