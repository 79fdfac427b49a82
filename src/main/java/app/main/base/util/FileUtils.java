package app.main.base.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * External cache dir of the app, or the internal one when no external storage is mounted.
     */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
