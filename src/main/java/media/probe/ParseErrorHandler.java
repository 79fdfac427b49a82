/*
 * Uncaught-exception handler that only writes the throwable's message to the error log, without
 * rethrowing.
 */
package media.probe;

import android.util.Log;

public class ParseErrorHandler implements Thread.UncaughtExceptionHandler {
    public final MediaProbe probe;

    public ParseErrorHandler(MediaProbe probe) {
        this.probe = probe;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AliYunLog", "parse File failed, msg is " + ex.getMessage());
    }
}
