/*
 * Level-gated logging. Each method checks the static logLevel, builds its text with formatAndLog
 * and writes it to logcat under the static tag, and formatAndLog also sends the same text to TLog.
 * setLogConfig must raise the level first: at the default of 0 every gate fails, so nothing is
 * logged or forwarded.
 */
package app.util3;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

import java.util.Locale;

public class LogUtils2 {

    /**
     * Higher values log more: error needs more than 0, info more than 2 and debug more than
     * Log.DEBUG (3). This is the reverse of android.util.Log priorities.
     */
    public static int logLevel;
    public static String tag = "h";

    public static void setLogConfig(int level, String tag) {
        LogUtils2.logLevel = level;
        LogUtils2.tag = tag;
    }

    public static void debug(String format, Object... args) {
        if (logLevel > Log.DEBUG) {
            Log.d(tag, formatAndLog(4, format, args));
        }

    }

    public static void debug(Throwable throwable, String format, Object... args) {
        if (logLevel > Log.DEBUG) {
            Log.d(tag, formatAndLog(4, format, args), throwable);
        }
    }

    public static void error(String format, Object... args) {
        if (logLevel > 0) {
            Log.e(tag, formatAndLog(1, format, args));
        }
    }

    public static void error(Throwable tr, String format, Object... args) {
        if (logLevel > 0) {
            Log.e(tag, formatAndLog(1, format, args), tr);
        }
    }

    public static void info(String format, Object... args) {
        if (logLevel > 2) {
            Log.i(tag, formatAndLog(3, format, args));
        }
    }

    /**
     * Formats the message, prefixes thread id and caller, and forwards it to TLog.
     * Levels: 1 error, 2 warn, 3 info, 4 debug.
     */
    public static String formatAndLog(int logLevel, String msg, Object... args) {
        // Formatting happens only when args are given. A message containing "%" with no args
        // therefore passes through unchanged instead of throwing.
        if (args != null && args.length >= 1) {
            msg = String.format(Locale.US, msg, args);
        }
        String caller = "<unknown>";
        // Walks the stack from the innermost frame and takes the first frame outside LogUtils2 as
        // the caller, for example "MainActivity.onCreate (42)".
        for (StackTraceElement elem : new Throwable().fillInStackTrace().getStackTrace()) {
            String clazz = elem.getClassName();
            if (!clazz.equals(LogUtils2.class.getName())) {
                caller = clazz.substring(clazz.lastIndexOf('.') + 1) + "." + elem.getMethodName() + " (" + elem.getLineNumber() + ")";
                break;
            }
        }
        String log = String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
        // This logLevel is the parameter, which hides the static field; it only chooses which TLog
        // method gets the text.
        switch (logLevel) {
            case 1:
                AdapterForTLog.loge(caller, log);
                break;
            case 4:
                AdapterForTLog.logd(caller, log);
                break;
            case 3:
                AdapterForTLog.logi(caller, log);
                break;
            case 2:
                AdapterForTLog.logw(caller, log);
                break;
            default:
                break;
        }

        return log;
    }

}
