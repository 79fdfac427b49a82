/*
 * Forwards crash callbacks to a wrapped UT crash handler and lets the hub identify this callback
 * by that handler. onCrashCaught returns the handler's map unchanged, and matches relies on the
 * handler's equals.
 */
package app.property;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.ut.mini.crashhandler.UTCrashHandlerWapper;

import java.util.Map;

/**
 * Adapts a {@link UTCrashHandlerWapper} to {@link CrashHandlerHub.CrashCallback}.
 */
public class UtCrashCallbackAdapter implements CrashHandlerHub.CrashCallback {

    public final MotuCrashReporter reporter;
    public final UTCrashHandlerWapper wrapper;

    public UtCrashCallbackAdapter(MotuCrashReporter reporter, UTCrashHandlerWapper wrapper) {
        this.reporter = reporter;
        this.wrapper = wrapper;
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable crash) {
        return this.wrapper.onCrashCaught(thread, crash);
    }

    @Override
    public boolean matches(Object other) {
        // A null wrapper or a null argument gives false instead of a NullPointerException.
        if (this.wrapper != null && other != null) {
            return this.wrapper.equals(other);
        }
        return false;
    }
}
