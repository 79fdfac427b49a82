/*
 * Orders cache files by the text between the first "_" and the first ".wa" in their names, and
 * falls back to whole-name order for names that lack such a key.
 */
package app.webcache;

import android.util.Log;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator<File> {

    /**
     * 按文件名中 "_" 与 ".wa" 之间的部分排序
     */
    @Override
    public int compare(File f1, File f2) {
        // A null file gives -1 whichever side it is on.
        if(f1 == null || f2 == null) return -1;
        if(f1.equals(f2)) return 0;

        String left = f1.getName();
        String right = f2.getName();

        if(left == null || right == null) return -1;
        if(left.length() < 2 || right.length() < 2) return compareMalformed(left, right);

        // A name lacking ".wa" makes substring throw; that is logged and such names sort after well-formed ones.
        try {
            String leftKey = left.substring(left.indexOf("_") + 1, left.indexOf(".wa"));
            String rightKey = right.substring(right.indexOf("_") + 1, right.indexOf(".wa"));

            // Keys compare as strings, so "a_10.wa" sorts before "a_9.wa".
            return leftKey.compareTo(rightKey);
        } catch (Exception e) {
            Log.e("gzm_wa_WaNet", left, e);
            return compareMalformed(left, right);
        }
    }

    private static String keyOf(String name) {
        int start = name.indexOf("_") + 1;
        int end = name.indexOf(".wa");
        if (end < 0 || start > end) return null;
        return name.substring(start, end);
    }

    private static int compareMalformed(String left, String right) {
        boolean leftOk = keyOf(left) != null;
        boolean rightOk = keyOf(right) != null;
        // Names with a usable key sort before those without one. "x.wa" still has key "x", because
        // a missing "_" makes the key start at 0.
        if (leftOk != rightOk) return leftOk ? -1 : 1;
        return left.compareTo(right);
    }
}
