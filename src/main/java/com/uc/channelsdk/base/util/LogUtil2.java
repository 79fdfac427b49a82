/*
 * Thin wrappers over android.util.Log that log only when ChannelGlobalSetting reports logging
 * enabled. They return Log's result, or 0 when logging is off.
 */
package com.uc.channelsdk.base.util;

import android.util.Log;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;

public final class LogUtil2 {
    public static int debug(String tag, String msg) {
        return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.d(tag, msg) : 0;
    }

    public static int error(String tag, String msg) {
        return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.e(tag, msg) : 0;

    }

    public static int errorWithException(String tag, String msg, Throwable tr) {
        return ChannelGlobalSetting.getInstance().isLogEnable() ? Log.e(tag, msg, tr) : 0;
    }

}
