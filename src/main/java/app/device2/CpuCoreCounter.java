/*
 * Counts CPU cores as the number of entries under /sys/devices/system/cpu/ that CpuCoreFilter
 * accepts, and keeps the result in static fields so later calls skip the lookup. Any Throwable
 * goes to ErrorReporter, and a count below one is raised to one.
 */
package app.device2;

import app.pool.error.ErrorReporter;

import java.io.File;

public class CpuCoreCounter
{
    public static boolean coreCountCached = false;
    public static int coreCount = 1;
    
    public CpuCoreCounter() {}
    
    public static int getCoreCount()
    {
        if (coreCountCached) {
            return coreCount;
        }
        try
        {
            File[] cpuFiles = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFilter());
            if (cpuFiles != null) {
                coreCount = cpuFiles.length;
            }
        }
        catch (Throwable throwable)
        {
            ErrorReporter.processFatalException(throwable);
        }
        if (coreCount < 1) {
            coreCount = 1;
        }
        coreCountCached = true;
        return coreCount;
    }
}
