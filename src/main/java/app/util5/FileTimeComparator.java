/*
 * Orders files newest first by lastModified, so sorting puts the most recently modified file at
 * index 0. Equal times, or a null on either side, compare as 0.
 */
package app.util5;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间倒序排列文件
 *
 */
public final class FileTimeComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        if (f1 != null && f2 != null) {
            long ts1 = f1.lastModified(), ts2 = f2.lastModified();
            if (ts1 > ts2) {
                return -1;
            } else if (ts1 < ts2) {
                return 1;
            }
        }
        return 0;
    }
}
