package com.uc.channelsdk.base.export;

/**
 * Config common to the SDK modules. serverUrl null or empty means the global setting's address.
 */
public class SDKConfig {
    protected String appKey;
    protected String serverUrl;
    protected boolean enableStat = true;

    public SDKConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isEnableStat() {
        return enableStat;
    }
}
