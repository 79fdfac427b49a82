/*
 * Counts CPUs as the entries under /sys/devices/system/cpu that CpuDirFilter accepts, caching the
 * count in static fields after the first call. The count is kept at least 1, also when the listing
 * fails or matches nothing.
 */
package app.media.util3;

import java.io.File;

public class CpuCounter {
    public static boolean cpuCountCached;
    public static int cpuCount = 1;

    public static int getCpuCount() {
        if (cpuCountCached) {
            return cpuCount;
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            if (files != null) {
                cpuCount = files.length;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cpuCount < 1) cpuCount = 1;
        cpuCountCached = true;
        return cpuCount;
    }
}
