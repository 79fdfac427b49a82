/*
 * Decodes an image file with its EXIF rotation applied and its longer side scaled to a target
 * size, and saves bitmaps as full-quality JPEG files. decodeRotatedScaled first reads the
 * orientation, then decodes only the bounds to choose a sample size. It next decodes the
 * subsampled pixels and finally applies rotation and exact scale in one createBitmap pass.
 */
package app.util5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图工具类
 *
 */
public class BitmapUtils {
    /**
     * Returns null on any failure, because every Throwable, decode errors and out-of-memory
     * included, is caught.
     */
    public static Bitmap decodeRotatedScaled(String imagePath, int maxSize) {
        try {
            Matrix matrix = new Matrix();
            int rotate = 0;
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure rotations are handled; mirrored and undefined orientations leave
            // rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            if (rotate != 0) {
                matrix.postRotate(rotate);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int max = Math.max(options.outWidth, options.outHeight);
            // The sample size is the integer ratio of the longer side to maxSize: a 4000x3000
            // image with maxSize 1000 gives 4, so about 1000x750 pixels are decoded before the
            // exact scaling below.
            options.inSampleSize = maxSize > 0 ? max / maxSize : 1;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            float scale = 1.0f;
            if (maxSize > 0) {
                // Brings the decoded longer side to exactly maxSize, and can enlarge as well as
                // shrink; for example, a 1000-pixel decode with maxSize 800 gives 0.8. With
                // maxSize 0 or below, the scale stays 1.
                scale = maxSize / (float) max;
            }

            matrix.postScale(scale, scale);
            // Rotation and scale share one matrix, so only one copy is made, and filter true
            // smooths the resampling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return bitmap;
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Returns filename on success or null after an IOException; the file stream is closed in
     * finally either way.
     */
    public static String saveAsJpeg(Bitmap bitmap, String filename) {
        FileOutputStream out = null;
        boolean result = false;
        try {
            out = new FileOutputStream(filename);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result ? filename : null;
    }
}
