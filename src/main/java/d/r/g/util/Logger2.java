/*
 * Static wrapper over android.util.Log that prefixes each message with the thread id and the
 * calling class, method and line. The tag and the debug switch are static state shared by every
 * caller and are replaced by configure.
 */
package d.r.g.util;

import android.util.Log;

import java.util.Locale;

public class Logger2 {

  public static String  TAG = "d.r.g.f.c";
  public static boolean debugEnabled = true;

  public static void debug(String msg, Object ... args) {
    if (isDebug()) {
      Log.d(TAG, formatMessage(msg, args));
    }
  }

  /**
   * Unlike debug, both error overloads log whatever isDebug returns.
   */
  public static void error(String msg, Object ... args) {
    Log.e(TAG, formatMessage(msg, args));
  }

  public static void error(Throwable e, String msg, Object ... args) {
    Log.e(TAG, formatMessage(msg, args), e);
  }

  /**
   * Formatting runs only when args are given, so a message with a literal percent sign and no args
   * passes through unchanged.
   */
  public static String formatMessage(String msg, Object ... args) {
    if (args != null && args.length >= 1) {
      msg = String.format(Locale.US, msg, args);
    }

    // tag the message with the first caller outside this class
    String place = "<unknown>";
    StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
    for (StackTraceElement element : elements) {
      String className = element.getClassName();
      if (className.equals(Logger2.class.getName())) {
        continue;
      }

      className = className.substring(className.lastIndexOf('.') + 1);
      place = className + "." + element.getMethodName() + " (" + element.getLineNumber() + ")";
      break;
    }

    long threadID = Thread.currentThread().getId();
    return String.format(Locale.US, "[%d] %s: %s", threadID, place, msg);
  }

  /**
   * True when the static flag is set or when the system log level for TAG allows DEBUG.
   */
  public static boolean isDebug() {
    return debugEnabled || Log.isLoggable(TAG, Log.DEBUG);
  }

  public static void configure(String tag, boolean debug) {
    TAG = tag;
    debugEnabled = debug;
  }
}
