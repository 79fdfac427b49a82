/*
 * Thin gate in front of android.util.Log. Each of the five level methods drops null tags or
 * messages, then checks the shared static level threshold, then requires bit 0 of flags, and only
 * then prints at the matching priority. Each returns what Log.println returns when it prints, and
 * 0 when suppressed. The debug, info and error aliases forward to d, i and e, so they obey the
 * same threshold.
 */
package app.net.log;

import android.util.Log;

public class Logger2 {

    /**
     * Larger values suppress more: v needs level 0, d at most 1, i at most 2, w at most 3, e at most 4. The
     * default 5 suppresses all four.
     */
    public static int level = 5;

    /**
     * Bit 0 switches output on; with it cleared nothing is printed whatever the level, and the
     * checks below ignore the other bits.
     */
    public static int flags = 0x01;

    public static int v(String tag, String msg) {
        if (tag == null || msg == null) {
            return 0;
        }
        if (level > 0) {
            return 0;
        }
        // Masking with 0x01 yields 0 or 1, so this holds exactly when the lowest bit is set: flags
        // 0x03 passes and 0x02 does not.
        if ((flags & 0x01) == 1) {
            return Log.println(Log.VERBOSE, tag, msg);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        if (tag == null || msg == null) {
            return 0;
        }

        if (level > 2) {
            return 0;
        }
        if ((flags & 0x01) == 1) {
            return Log.println(Log.INFO, tag, msg);
        }
        return 0;
    }

    public static int d(String tag, String msg) {
        if (tag == null || msg == null) {
            return 0;
        }

        if (level > 1) {
            return 0;
        }
        if ((flags & 0x01) == 1) {
            return Log.println(Log.DEBUG, tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (tag == null || msg == null) {
            return 0;
        }

        if (level > 4) {
            return 0;
        }

        if ((flags & 0x01) == 1) {
            return Log.println(Log.ERROR, tag, msg);
        }
        return 0;
    }

    public static int w(String tag, String msg) {
        if (tag == null || msg == null) {
            return 0;
        }

        if (level > 3) {
            return 0;
        }
        if ((flags & 0x01) == 1) {
            return Log.println(Log.WARN, tag, msg);
        }
        return 0;
    }

    public static int debug(String tag, String msg) {
        return d(tag, msg);
    }

    public static int logDebug(String tag, String msg) {
        return d(tag, msg);
    }

    public static int info(String tag, String msg) {
        return i(tag, msg);
    }

    public static int logInfo(String tag, String msg) {
        return i(tag, msg);
    }

    public static int error(String tag, String msg) {
        return e(tag, msg);
    }

    public static int logError(String tag, String msg) {
        return e(tag, msg);
    }

    /**
     * Delegates straight to Log.getStackTraceString; unlike the level methods, it is not gated by
     * level or flags.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
