/*
 * Delegates to UploadEntrance, DorreRixEnv and DorreRix, with no logic of its own.
 */
package com.uc.dorrerix;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * XSdkInner 提供内部访问的方法
 */
@Deprecated
public class XSdkInner {

    @Keep
    public static boolean sDirStatFlag;

    @Deprecated
    public static boolean isInitialized() {
        return UploadEntrance.isInitialized();
    }

    @Deprecated
    public static void startUploads() {
        UploadEntrance.startUploads();
    }

    @Deprecated
    @Nullable
    public static DorreRix getWings(DorreRixEnv ins) {
        return ins.getWings();
    }

    @Deprecated
    public static Map<String, DorreRixEnv> getInstances() {
        return DorreRixEnv.getInstances();
    }

    /**
     * Passes the level straight to notifyRuntimeStatsChange on the given instance.
     */
    @Deprecated
    public static void setWingsLevel(DorreRix wings, int level) {
        wings.notifyRuntimeStatsChange(level);
    }

}
