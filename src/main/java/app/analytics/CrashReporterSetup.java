/*
 * Configures and starts the Motu crash reporter in one static call. The options collect system,
 * radio and event logs, dump all threads and catch ANRs on any thread, with debug output set by
 * logEnabled and deduplication off. Afterwards it registers lifecycle callbacks and a
 * CrashListener.
 */
package app.analytics;

import android.content.Context;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;

import app.util3.AppUtils;

public class CrashReporterSetup {

    public static void setup(Context context, String authCode,
                             String app, boolean logEnabled) {
        ReporterConfigure config = new ReporterConfigure();
        config.setEnableDebug(logEnabled);
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(true);
        config.setEnableANRMainThreadOnly(false);
        config.setEnableDumpAllThread(true);
        config.enableDeduplication = false;

        // The app key is authCode with "@android" appended, so "abc" becomes "abc@android"; the
        // version comes from AppUtils.
        MotuCrashReporter.getInstance().enable(context, authCode + "@android", authCode,
                AppUtils.getVersion(context), app, null, config);

        MotuCrashReporter.getInstance().registerLifeCallbacks(context);
        MotuCrashReporter.getInstance().setCrashCaughtListener(new CrashListener());
    }
}
