/*
 * Prefers the server URL in sdkConfig when the config is non-null and its URL is non-empty;
 * otherwise it falls back to ChannelGlobalSetting's URL.
 */
package com.uc.channelsdk.base.util;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.export.SDKConfig;

public final class ServerUrlResolver {

    public static String resolveServerUrl(SDKConfig sdkConfig) {
        String serverUrl = ChannelGlobalSetting.getInstance().getServerUrl();
        if (sdkConfig != null && !StringUtil.isEmpty(sdkConfig.getServerUrl())) {
            serverUrl = sdkConfig.getServerUrl();
        }
        return serverUrl;
    }
}
