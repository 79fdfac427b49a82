/*
 * Holds the app id and log switch used by uploads; withAppId and setPrintLog return this so
 * settings can be chained.
 */
package app.upload;

import com.alibaba.sdk.android.oss.common.OSSLog;

public class UploadConfig {

    public String appId;

    public boolean logEnabled;

    public UploadConfig withAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public boolean isPrintLog() {
        return logEnabled;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Also switches the OSS SDK's global logging on or off right away, so the last call wins for
     * the whole process.
     */
    public UploadConfig setPrintLog(boolean logEnabled) {
        this.logEnabled = logEnabled;
        if (this.logEnabled) {
            OSSLog.enableLog();
        } else {
            OSSLog.disableLog();
        }
        return this;
    }
}
