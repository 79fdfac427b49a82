/*
 * start decodes the source twice: first the bounds only, to choose a power-of-two sample size,
 * then the pixels. An exact rescale to maxWidth follows if needed. The JPEG is then written under
 * a name from targetFile. Under a KB limit, it is rewritten at lower quality until it fits, and
 * the listed EXIF tags are copied if keepMetadata is set. path is set only after the writes
 * succeed.
 */
package app.media.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import app.modules.media.util.image.TabClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One photo compressed to a JPEG in the target directory: scaled down to maxWidth (0 keeps the
 * width), written at the given quality and, with a size limit (KB), written again at lower
 * quality until it fits. start() does the work; getPath() is the written file, or null on
 * failure.
 */
public class CompressResult {
    /**
     * Bitmap.compress writes no EXIF, so orientation, camera and GPS data survive only through
     * this copy.
     */
    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF};

    public final String sourcePath;
    public final String targetDir;
    public final int quality;
    public final int maxWidth;
    public final boolean overwrite;
    public final boolean keepMetadata;
    public final long sizeLimitKb;
    public final TabClickListener callback;
    /**
     * Null before start, and also after a start that fails to decode or write.
     */
    private String path;

    public CompressResult(String sourcePath, String targetDir, int quality, int maxWidth, boolean overwrite,
                          boolean keepMetadata, long sizeLimitKb, TabClickListener callback) {
        this.sourcePath = sourcePath;
        this.targetDir = targetDir;
        // A quality outside 1..100, including 0, falls back to 76.
        this.quality = quality > 0 && quality <= 100 ? quality : 76;
        this.maxWidth = maxWidth;
        this.overwrite = overwrite;
        this.keepMetadata = keepMetadata;
        this.sizeLimitKb = sizeLimitKb;
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }

    public void start() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bounds);
        // A file that is not a decodable image reports no size, so start returns and path stays
        // null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0) {
            // Halves only while the result stays at or above maxWidth. With a width of 4000 and a
            // maxWidth of 1000, the sample size becomes 4 and the decoded width 1000, so no
            // rescale is needed.
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return;
        }
        // Keeps the aspect ratio with integer math: 1200x900 scaled to a maxWidth of 1000 gives a
        // height of 750. The max(1) keeps very wide images from reaching zero height.
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth,
                    Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = targetFile();
        try {
            int q = quality;
            write(bitmap, out, q);
            // Each pass overwrites the same file. Starting at 76, the qualities tried are 76, 66,
            // ... 16, 6, and the file may still exceed the limit after the last pass.
            while (sizeLimitKb > 0 && out.length() > sizeLimitKb * 1024 && q > 10) {
                q -= 10;
                write(bitmap, out, q);
            }
            if (keepMetadata) {
                copyExif(sourcePath, out.getAbsolutePath());
            }
            path = out.getAbsolutePath();
        } catch (IOException e) {
            // Removes the partly written file. path stays null.
            out.delete();
        } finally {
            bitmap.recycle();
        }
    }

    private File targetFile() {
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new File(sourcePath).getName();
        int dot = name.lastIndexOf('.');
        // The dot > 0 test keeps a leading-dot name such as ".img" whole, while "photo.png" gives
        // the base "photo".
        String base = dot > 0 ? name.substring(0, dot) : name;
        File out = new File(dir, base + ".jpg");
        // Without overwrite, the first free name is used: photo.jpg, then photo_1.jpg, photo_2.jpg
        // and so on.
        if (!overwrite) {
            int n = 1;
            while (out.exists()) {
                out = new File(dir, base + "_" + n++ + ".jpg");
            }
        }
        return out;
    }

    private static void write(Bitmap bitmap, File out, int quality) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            // A false result from compress becomes an IOException, so start deletes the file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("compress failed");
            }
        }
    }

    private static void copyExif(String from, String to) {
        try {
            ExifInterface source = new ExifInterface(from);
            ExifInterface target = new ExifInterface(to);
            for (String tag : EXIF_TAGS) {
                String value = source.getAttribute(tag);
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            target.saveAttributes();
        } catch (IOException e) {
            // The photo is kept without the metadata.
        }
    }
}
