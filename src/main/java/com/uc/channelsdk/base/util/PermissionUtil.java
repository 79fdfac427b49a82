/*
 * Checks permissions by calling checkSelfPermission on the context through reflection, but only on
 * Android M+ or the "MNC" preview. Earlier platforms are always treated as granted (0). The
 * READ_PHONE_STATE answer is computed once and kept in static flags for the rest of the process.
 */
package com.uc.channelsdk.base.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public final class PermissionUtil {
    public static boolean runtimeCheckEnabled = false;
    public static boolean permissionChecked = false;
    public static boolean permissionGranted = false;
    public static Method checkSelfPermissionMethod = null;

    static {
        // Evaluated once at class load; it decides whether checkPermission runs any check at all.
        runtimeCheckEnabled = "MNC".equals(Build.VERSION.CODENAME) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isReadPhoneStateGranted(Context context) {
        if (permissionChecked) {
            return permissionGranted;
        } else {
            // Cached even when a null context produced -1, so a first call with a null context
            // makes every later call return false.
            permissionGranted = (0 == checkPermission(context, "android.permission.READ_PHONE_STATE"));
            permissionChecked = true;
            return permissionGranted;
        }
    }

    /**
     * 检查权限
     *
     * @return 0=有权限,其他值都是没有权限
     */
    public static int checkPermission(Context context, String permission) {
        if (!runtimeCheckEnabled) {
            return 0;
        }
        if (context == null) {
            return -1;
        }
        try {
            if (checkSelfPermissionMethod == null) {
                // Resolved from the first context's class and stored for reuse with every later
                // context.
                checkSelfPermissionMethod = context.getClass().getMethod("checkSelfPermission", String.class);
                checkSelfPermissionMethod.setAccessible(true);
            }
            // 0 means granted. Any exception, including a non-Integer result, is logged and mapped
            // to -1.
            return (Integer) checkSelfPermissionMethod.invoke(context, permission);
        } catch (Exception e) {
            LogUtil2.errorWithException("ChannelSDK", "checkSelfPermission Error", e);
            return -1;
        }
    }

}
