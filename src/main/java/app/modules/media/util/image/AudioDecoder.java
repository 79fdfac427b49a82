package app.modules.media.util.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Helpers of the photo compression (Compress): which files can be compressed, the JPEG quality
 * and the default output directory.
 */
public class AudioDecoder {
    /**
     * Logging of the compression steps.
     */
    public static boolean ENABLED = false;

    /**
     * True for an existing file that decodes as an image (JPEG, PNG, WebP, ...).
     */
    public static boolean isSupportedImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        boolean supported = options.outWidth > 0 && options.outHeight > 0;
        if (ENABLED && !supported) {
            Log.d("Compress", "not an image: " + path);
        }
        return supported;
    }

    /**
     * JPEG quality for compressed photos: lower on small screens, where the loss is not visible.
     */
    public static int getJpegQuality(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return width >= 1080 ? 85 : 76;
    }

    public static String getCachePath(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
