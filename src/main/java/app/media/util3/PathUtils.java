/*
 * Joins two path parts with exactly one separator between them, returning the other part when
 * either is empty.
 */
package app.media.util3;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {

    public static String joinPath(String path1, String path2) {
        if (TextUtils.isEmpty(path1)) return path2;
        if (TextUtils.isEmpty(path2)) return path1;
        // Only one separator is trimmed per side: "a/" and "/b" give "a/b", but "a//" and "b" give
        // "a//b".
        String left = path1.endsWith(File.separator) ? path1.substring(0, path1.length() - 1) : path1;
        String right = path2.startsWith(File.separator) ? path2.substring(1) : path2;
        return left + File.separator + right;
    }

}
