/*
 * Logs each crash caught by the Motu crash reporter together with the crashing thread's
 * description, and returns null instead of extra data.
 */
package app.analytics;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import app.util3.LogUtils2;

import java.util.Map;

public final class CrashListener implements IUTCrashCaughtListener {
    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable ex) {
        LogUtils2.error(ex, thread.toString());
        return null;
    }
}
