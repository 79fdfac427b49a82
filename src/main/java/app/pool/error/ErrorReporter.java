package app.pool.error;

import android.util.Log;

/**
 * Where caught exceptions go that the caller cannot handle. A fatal one means the caller's work
 * failed; a silent one was expected now and then and only leaves a trace. Both are logged with
 * their stack trace; neither is thrown again.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void processFatalException(Throwable e) {
        if (e != null) {
            Log.e(TAG, "fatal exception", e);
        }
    }

    public static void processSilentException(Throwable e) {
        if (e != null) {
            Log.w(TAG, "silent exception", e);
        }
    }
}
