/*
 * Builds cache file names, deletes files recursively, and collects assertion key-value pairs in a
 * shared static map that fill copies into outgoing parameters.
 */
package app.stats.util;

import java.io.File;
import java.util.HashMap;

/**
 * 缓存文件名和文件工具；asserts 记录上传过程中的异常，随下一次上报带出。
 */
public class Utils2 {
    public static final HashMap<String, String> asserts = new HashMap<String, String>();

    public static String getName(int type) {
        // For example, type 3 gives wa_3.log.
        return "wa_" + type + ".log";
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        // Children go first because a non-empty directory cannot be deleted. The result reflects
        // only this top-level file.
        return file.delete();
    }

    public static synchronized void putAssert(String key, String value) {
        asserts.put(key, value);
    }

    /**
     * @param keep false 时取出后清空
     */
    public static synchronized void fill(HashMap<String, String> params, boolean keep) {
        // An existing key in params is overwritten by an assertion with the same key.
        params.putAll(asserts);
        if (!keep) {
            asserts.clear();
        }
    }
}
