/*
 * Plain settings read through SdkContext.getOptions, with defaults of 5000 ms connect and 10000 ms
 * read timeouts and every flag off.
 */
package sdk.config;

import android.app.Application;

import sdk.network.monitor.NetworkInfo;
import sdk.report.Reporter;

import java.util.Collections;
import java.util.Map;

public final class SdkOptions {
    public String appId;
    public String appKey;
    public Application application;
    public long connectTimeoutMs = 5000;
    public Reporter.HeaderProvider headerProvider;
    public boolean intlEnvironment = false;
    public boolean logEnabled = false;
    public NetworkInfo networkInfo;
    public String productName;
    public long readTimeoutMs = 10000;
    public boolean sdkEnabled = false;
    public boolean uploadEnabled = false;

    public final Map<String, String> getHeaders() {
        // Gives an empty map when there is no provider or it returns null; getRecordHeaders is
        // called twice on the non-null path.
        return (this.headerProvider == null || this.headerProvider.getRecordHeaders() == null) ? Collections.emptyMap() : this.headerProvider.getRecordHeaders();
    }

    /**
     * Both flags must be on; ConfigData and ConfigManager then switch to the test host.
     */
    public final boolean isUploadReady() {
        return this.sdkEnabled && this.uploadEnabled;
    }
}
