/*
 * Sorts files by last-modified time in descending order, so the newest file comes first and equal
 * times compare as 0.
 */
package app.property;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification time, newest first.
 */
public class NewestFirstComparator implements Comparator<File> {

    public final CrashReportStore crashReportStore;

    public NewestFirstComparator(CrashReportStore crashReportStore) {
        this.crashReportStore = crashReportStore;
    }

    @Override
    public int compare(File file1, File file2) {
        // For example, a file modified at 2000 against one at 1000 returns -1, which puts the
        // newer file first.
        if (file1.lastModified() > file2.lastModified()) {
            return -1;
        }
        if (file1.lastModified() == file2.lastModified()) {
            return 0;
        }
        return 1;
    }
}
