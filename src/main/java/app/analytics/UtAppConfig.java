/*
 * Supplies the settings the UT analytics SDK reads when Analytics.init registers the application:
 * the version from AppUtils, the channel, the log flag and a request authenticator built from the
 * secret. It reports a non-Aliyun OS, gives no crash listener and disables the SDK's crash
 * handler; crash capture in this package is set up separately in CrashReporterSetup.
 */
package app.analytics;

import android.app.Application;

import com.ut.mini.IUTApplication;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import app.util3.AppUtils;

class UtAppConfig implements IUTApplication {

    private final Application application;
    private final boolean logEnabled;
    private final String channel;
    private final String appSecret;

    UtAppConfig(Application application, String channel,
                String appSecret, boolean logEnabled) {
        this.application = application;
        this.channel = channel;
        this.appSecret = appSecret;
        this.logEnabled = logEnabled;
    }

    @Override
    public String getUTAppVersion() {
        return AppUtils.getVersion(application);
    }

    @Override
    public String getUTChannel() {
        return channel;
    }

    @Override
    public IUTRequestAuthentication getUTRequestAuthInstance() {
        // A new authenticator is built from the stored secret on every call.
        return new UTSecuritySDKRequestAuthentication(appSecret);
    }

    @Override
    public boolean isUTLogEnable() {
        return logEnabled;
    }

    @Override
    public IUTCrashCaughtListner getUTCrashCraughtListener() {
        return null;
    }

    @Override
    public boolean isAliyunOsSystem() {
        return false;
    }

    @Override
    public boolean isUTCrashHandlerDisable() {
        return true;
    }
}
