/*
 * Returns a new LogcatLogger for the name common_logger and null for any other name;
 * UpdateManager.init registers it as the registry default. logd and logw both write through
 * LogUtils2.debug as tag:msg, so warnings appear at debug level.
 */
package app.update.handler;

import android.content.Context;
import android.text.TextUtils;

import app.service.Logger2;
import app.service.ServiceCache;
import app.util3.LogUtils2;

public class LoggerProvider extends ServiceCache {

    public LoggerProvider(Context context) {
        super(null);
        setApplicationContext(context);
    }

    @Override
    public Object createService(String name) {
        if (TextUtils.equals(name, "common_logger")) {
            return new LogcatLogger();
        } else {
            return null;
        }
    }

    private class LogcatLogger implements Logger2 {

        @Override
        public void logd(String tag, String msg) {
            LogUtils2.debug(tag + ":" + msg);
        }

        @Override
        public void logw(String tag, String msg) {
            LogUtils2.debug(tag + ":" + msg);
        }
    }

}
