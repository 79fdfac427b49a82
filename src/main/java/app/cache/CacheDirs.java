/*
 * Builds the app's storage directory paths and creates each directory on request. Most sit below
 * <external>/Android/data/<package>/files/Aloha/, and camera files sit below <external>/Aloha/.
 * Each getter calls StorageUtils.ensureDir before returning, so asking for a path also creates it.
 * Any exception yields an empty string instead of a path.
 */
package app.cache;

import android.text.TextUtils;

import app.file.async.FileUtils2;
import app.util3.StorageUtils;
import app.session.SessionState;

import java.io.File;

public class CacheDirs {
    /**
     * getRecordDir creates the directory just before it is cleared.
     */
    public static void clearRecordDir() {
        File dir = new File(getRecordDir());
        FileUtils2.deleteRecursively(dir, false);
    }

    public static String getAppExternalDir() {
        // Only builds the string; nothing is created here.
        String absolutePath = StorageUtils.getExternalStoragePath() + "/Android/data/" + SessionState.getAppContext().getPackageName() + "/files/Aloha/";
        return absolutePath;
    }

    /**
     * Same path as getAppExternalDir, but created on demand.
     */
    public static String ensureAppExternalDir() {
        try {
            String absolutePath = getAppExternalDir();
            StorageUtils.ensureDir(absolutePath);
            return absolutePath;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDraftDir() {
        return ensureExternalSubDir("draft/");
    }

    /**
     * Resolves to the same root as ensureAppExternalDir; the cache/ subdirectories go under it.
     */
    public static String ensureAppDataDir() {
        try {
            String absolutePath = getAppExternalDir();
            StorageUtils.ensureDir(absolutePath);
            return absolutePath;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFilterCacheDir() {
        return ensureCacheSubDir("cache/filter/");
    }

    public static String getMusicTmpDir() {
        return ensureCacheSubDir("cache/music/tmp/");
    }

    public static String getPasterDir() {
        return ensureCacheSubDir("cache/paster/");
    }

    public static String getPasterTmpDir() {
        return ensureCacheSubDir("cache/paster/tmp/");
    }

    public static String getPublishCoverDir() {
        return ensureExternalSubDir("publish/cover/");
    }

    public static String getPublishVideoDir() {
        return ensureExternalSubDir("publish/video/");
    }

    public static String getRecordDir() {
        return ensureExternalSubDir("record/");
    }

    public static String getCameraDir() {
        return ensureAlohaSubDir("camera/");
    }

    public static String getAlohaDir() {
        try {
            String absolutePath = StorageUtils.getExternalStoragePath() + "/Aloha/";
            StorageUtils.ensureDir(absolutePath);
            return absolutePath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A plain prefix match against the app root. Null or empty paths give false, and no path is
     * normalized before matching.
     */
    public static boolean isInAppExternalDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String appExternalDir = getAppExternalDir();
        return path.startsWith(appExternalDir);
    }

    /**
     * This path and the video_stuff paths have no trailing slash; CachePathUtil joins them with
     * new File(dir, name).
     */
    public static String getTemplateDir() {
        return ensureCacheSubDir("cache/template");
    }

    public static String getTemplateTmpDir() {
        return ensureCacheSubDir("cache/template/tmp/");
    }

    public static String getVideoStuffDir() {
        return ensureCacheSubDir("cache/video_stuff");
    }

    public static String getVideoStuffTmpDir() {
        return ensureCacheSubDir("cache/video_stuff_tmp");
    }

    public static String getAlohaZipDir() {
        return ensureCacheSubDir("cache/alohazip/");
    }

    public static String getMusicDir() {
        return ensureCacheSubDir("cache/music/");
    }

    /**
     * Adds a separator only when it is missing: "a/b" and "a/b/" both give "a/b/cover.jpg".
     */
    public static String getCoverImagePath(String dirPath) {
        if (dirPath.endsWith("/")) {
            return dirPath + "cover.jpg";
        }
        return dirPath + "/cover.jpg";
    }

    /**
     * If the root cannot be created, ensureAppExternalDir returns "" and fullPath is just the
     * relative subDir.
     */
    public static String ensureExternalSubDir(String subDir) {
        try {
            String fullPath = ensureAppExternalDir() + subDir;
            StorageUtils.ensureDir(fullPath);
            return fullPath;
        } catch (Exception e) {
            return "";
        }
    }

    public static String ensureCacheSubDir(String subDir) {
        try {
            String fullPath = ensureAppDataDir() + subDir;
            StorageUtils.ensureDir(fullPath);
            return fullPath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Subdirectories of the public Aloha root, which getCameraDir uses.
     */
    public static String ensureAlohaSubDir(String subDir) {
        try {
            String fullPath = getAlohaDir() + subDir;
            StorageUtils.ensureDir(fullPath);
            return fullPath;
        } catch (Exception e) {
            return "";
        }
    }
}
