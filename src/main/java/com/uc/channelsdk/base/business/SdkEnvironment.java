package com.uc.channelsdk.base.business;

import android.content.Context;

/**
 * Process-wide SDK environment, filled by Bridge.initialize. pathPrefix is the business prefix
 * stripped from UCLink paths (none by default).
 */
public final class SdkEnvironment {
    public Context context;
    public String appKey;
    public String pathPrefix;

    public static final class InstanceHolder {
        public static SdkEnvironment instance = new SdkEnvironment();

        public static SdkEnvironment getInstance() {
            return instance;
        }
    }
}
