package com.uc.channelsdk.base.export;

/**
 * Process-wide SDK settings: log switch and the channel server address. The address is a setting
 * (placeholder host until the app or a test points it at a real server); a non-empty server URL in
 * the SDKConfig overrides it.
 */
public final class ChannelGlobalSetting {
    public static final String DEFAULT_SERVER_URL = "https://channel.example";

    private static final ChannelGlobalSetting INSTANCE = new ChannelGlobalSetting();

    private volatile boolean logEnable;
    private volatile String serverUrl = DEFAULT_SERVER_URL;

    public static ChannelGlobalSetting getInstance() {
        return INSTANCE;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    /**
     * Base URL without a trailing slash, for example "http://127.0.0.1:8080".
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
