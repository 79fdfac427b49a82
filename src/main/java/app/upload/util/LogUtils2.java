/*
 * Writes debug and error lines under one tag, prefixing each with the thread id and the first
 * calling class, method and line outside this class.
 */
package app.upload.util;

import android.util.Log;

import app.upload.UploadClient;

import java.util.Locale;

public class LogUtils2 {
  public static String TAG = "MultiMedia:Server";

  public static void debug(String fmt, Object... args) {
    // Debug output appears only when the client config says to print logs; error always logs.
    if (UploadClient.config.isPrintLog()) {
      Log.d(TAG, formatLogMessage(fmt, args));
    }
  }

  public static void error(Throwable throwable, String fmt, Object... args) {
    Log.e(TAG, formatLogMessage(fmt, args), throwable);
  }

  public static String formatLogMessage(String fmt, Object... args) {
    // Without args the message is used verbatim, so a stray % is not parsed as a format.
    if (args != null && args.length >= 1) {
      fmt = String.format(Locale.US, fmt, args);
    }

    String caller = "<unknown>";
    StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
    for (StackTraceElement e : trace) {
      String clazz = e.getClassName();
      if (clazz.equals(LogUtils2.class.getName())) {
        continue;
      }

      // Keeps the simple class name, giving a caller part such as "UploadTask.call (97)".
      clazz = clazz.substring(clazz.lastIndexOf('.') + 1);
      caller = clazz + "." + e.getMethodName() + " (" + e.getLineNumber() + ")";
      break;
    }
    return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, fmt);
  }
}
