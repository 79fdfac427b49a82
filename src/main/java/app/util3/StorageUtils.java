package app.util3;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储路径工具类. Free space is in KB.
 */
public class StorageUtils {

    /** Space a download must leave free, in KB (10 MB). */
    public static final long MIN_RESERVED_SPACE = 10L * 1024L;
    /** Below this much free space (KB, 100 MB) storage counts as low. */
    public static final long LOW_SPACE_THRESHOLD = 100L * 1024L;

    /**
     * 外部存储根目录（如 /storage/emulated/0）
     */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getExternalStoragePath() {
        return getStorageRoot();
    }

    /** Creates the directory and its parents if they are missing; true when it exists after. */
    public static boolean ensureDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Whether the path lies in the internal data directory. */
    public static boolean isInternalStorage(String path) {
        String dataDir = Environment.getDataDirectory().getAbsolutePath();
        return path != null && path.startsWith(dataDir);
    }

    public static long getInternalAvailableSize() {
        return availableKb(Environment.getDataDirectory());
    }

    /** 0 when no external storage is mounted. */
    public static long getExternalAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0L;
        }
        return availableKb(Environment.getExternalStorageDirectory());
    }

    private static long availableKb(File dir) {
        try {
            return new StatFs(dir.getPath()).getAvailableBytes() / 1024L;
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }
}
