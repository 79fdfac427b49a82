/*
 * Decodes an image file to fit within a maximum width and height. A bounds-only pass reads the
 * size, an integer sample size shrinks the decode, a given bitmap may be offered for memory reuse,
 * and a result still too large is scaled with a matrix. Anything thrown while decoding gives null.
 */
package app.media.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapLoader {

    public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight, Bitmap output) {
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            float bw = opts.outWidth;
            float bh = opts.outHeight;
            if (bw > maxWidth || bh > maxHeight) {
                float sw = bw / maxWidth;
                float sh = bh / maxHeight;
                float max = Math.max(sw, sh);
                // The ratio is truncated: a 3000x2000 file with limits 1000x1000 gives ratios 3
                // and 2, so the sample size is 3, while a ratio of 1.5 truncates to 1 and leaves
                // the shrinking to scaleBitmap.
                opts.inSampleSize = (int) (max <= 0 ? 1 : max);
            }
            // Reset so the second decode returns pixels; with the flag still set, decodeFile would
            // only fill the bounds again and return null.
            opts.inJustDecodeBounds = false;

            // Reuse the given bitmap's memory when it is large enough for the decoded image
            if (output != null
                    && !output.isRecycled()
                    && output.getWidth() * output.getHeight() > bw * bh / opts.inSampleSize) {
                opts.inBitmap = output;
            }

            Bitmap data = BitmapFactory.decodeFile(path, opts);
            // data is null when the file cannot be decoded, and that null is returned as is.
            if (data != null && (data.getWidth() > maxWidth || data.getHeight() > maxHeight)) {
                Bitmap resized = scaleBitmap(data, maxWidth, maxHeight);
                return resized;
            }
            return data;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales uniformly by the smaller of the two ratios so both limits hold: 1500x1000 into
     * 1000x1000 gives scale 0.667 and about 1000x667. On success the input bitmap is recycled and
     * must not be used afterwards; if createBitmap throws, the input is returned unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap data, int maxW, int maxH) {
        float scaleW = (float) maxW / data.getWidth();
        float scaleH = (float) maxH / data.getHeight();
        float scale = Math.min(scaleW, scaleH);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        int srcWidth = data.getWidth();
        int srcHeight = data.getHeight();
        Bitmap result = data;
        try {
            Bitmap scaled = Bitmap.createBitmap(data, 0, 0, srcWidth, srcHeight, matrix, true);
            if (!data.isRecycled()) {
                data.recycle();
            }
            result = scaled;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
