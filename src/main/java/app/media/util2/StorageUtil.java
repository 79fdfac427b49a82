package app.media.util2;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    /**
     * The directory for compressed photo copies, ending with a separator; created if missing.
     * External cache when available, else the internal cache.
     */
    public static String cacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
