/*
 * Holds shared image settings and static helpers: accepted file extensions, size and JPEG quality
 * constants, a cache folder under the app's files directory, an extension check, a density-based
 * quality choice and an EXIF copy between two files. The helpers do not depend on each other.
 * isSupportedImage reads the list filled by the static block, so entries must be lowercase and
 * dot-prefixed to match.
 */
package app.media.util2;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ImageUtils {

    public static String JPG_EXTENSION = ".jpg";

    public static String JPEG = ".jpeg";

    public static String PNG = ".png";

    public static String WEBP_EXTENSION = ".webp";

    public static String GIF = ".gif";


    /**
     * Public and mutable, so any extension added here is also accepted by isSupportedImage.
     */
    public static ArrayList<String> format = new ArrayList<String>();

    static {
        format.add(JPG_EXTENSION);
        format.add(JPEG);
        format.add(PNG);
        format.add(WEBP_EXTENSION);
        format.add(GIF);
    }

    public static float MAX_WIDTH = 1080;
    public static float MAX_HEIGHT = 1280;
    public static float LARGE_SIZE = 1000;
    public static float MEDIUM_SIZE = 640;
    public static int QUALITY_LOW = 66;
    public static int QUALITY_MIN = 60;
    public static int QUALITY_HIGH = 85;
    public static int QUALITY_MID = 88;
    public static int QUALITY_MAX = 94;


    public static boolean ENABLED = true;

    public static String getCachePath(Context context) {
        // Lives under getFilesDir, not the cache directory; mkdir makes only this one folder,
        // whose parent already exists.
        File cacheDir = new File(context.getFilesDir(), "image2video_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir.getAbsolutePath();
    }


    /**
     * Whether the path ends with one of the supported image extensions.
     */
    public static boolean isSupportedImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }

        String extension;

        // Uses the last dot, so "a.b.PNG" yields ".PNG", which is lowered to ".png" before the
        // lookup.
        int iPoint = imageUrl.lastIndexOf(".");
        int iEnd = imageUrl.length();

        if (iPoint != -1) {
            extension = imageUrl.substring(iPoint, iEnd);
        } else {
            return false;
        }

        return format.contains(extension.toLowerCase());

    }

    /**
     * Picks a JPEG quality from the screen density.
     */
    public static int getJpegQuality(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // Every density above 2.0 returns QUALITY_HIGH (85), 1.5 to 2.0 returns QUALITY_MID (88),
        // and 1.5 or below returns QUALITY_MAX (94); e.g. density 2.75 takes the second branch and
        // returns 85.
        if (density > 3.0) {
            return QUALITY_HIGH;
        } else if (density > 2.5 && density <= 3.0) {
            return QUALITY_HIGH;
        } else if (density > 2.0 && density <= 2.5) {
            return QUALITY_HIGH;
        } else if (density > 1.5 && density <= 2.0) {
            return QUALITY_MID;
        } else {
            return QUALITY_MAX;
        }
    }

    /**
     * 原图的属性信息传给输出图片 JPEG
     * exif 原始数据转移
     */
    public static void copyExifAttributes(String src, String out) throws Exception {
        ExifInterface oldexif = new ExifInterface(src);
        ExifInterface newexif = new ExifInterface(out);

        // Walks ExifInterface's public fields and treats each one whose name starts with TAG as a
        // tag-name constant.
        Field[] fields = ExifInterface.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            String name = fields[i].getName();
            if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
                // Reading a static field ignores the object argument; the constant's string value,
                // not the field name, is the attribute key.
                String value = fields[i].get(ExifInterface.class).toString();
                String tagString = oldexif.getAttribute(value);
                // Tags missing from the source are skipped, so the output keeps its own values for
                // them.
                if (tagString != null) {
                    newexif.setAttribute(value, tagString);
                }
            }
        }

        // Attributes set above stay in memory until this call rewrites the output file.
        newexif.saveAttributes();
    }

}
