package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.util.ClipboardUtil;

/**
 * Request-side local info: the fingerprint ("UCFP:value") an ad host put on the clipboard.
 */
public final class RequestParams {
    public static final String LOCAL_INFO_PREFIX = "UCFP:";

    /**
     * Null when the clipboard holds no fingerprint.
     */
    public static ProtocolField.LocalInfo getLocalInfo() {
        String text = ClipboardUtil.getClipboardText(SdkEnvironment.InstanceHolder.getInstance().context);
        if (text == null || !text.startsWith(LOCAL_INFO_PREFIX)) {
            return null;
        }
        ProtocolField.LocalInfo info = new ProtocolField.LocalInfo();
        info.value = text.substring(LOCAL_INFO_PREFIX.length());
        return info;
    }
}
