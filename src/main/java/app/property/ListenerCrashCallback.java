/*
 * Forwards crash callbacks to a wrapped listener and lets the hub find this callback by that
 * listener. onCrashCaught returns the listener's map as is, and matches uses the listener's
 * equals.
 */
package app.property;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;

import java.util.Map;

/**
 * Adapts a {@link IUTCrashCaughtListener} to {@link CrashHandlerHub.CrashCallback}.
 */
public class ListenerCrashCallback implements CrashHandlerHub.CrashCallback {

    public final MotuCrashReporter reporter;
    public final IUTCrashCaughtListener listener;

    public ListenerCrashCallback(MotuCrashReporter reporter, IUTCrashCaughtListener listener) {
        this.reporter = reporter;
        this.listener = listener;
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable crash) {
        return this.listener.onCrashCaught(thread, crash);
    }

    @Override
    public boolean matches(Object other) {
        // A null listener or a null argument gives false instead of a NullPointerException.
        if (this.listener != null && other != null) {
            return this.listener.equals(other);
        }
        return false;
    }
}
