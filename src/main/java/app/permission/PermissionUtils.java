/*
 * Static helpers for the permission classes: a version check, a shared request-code counter and a
 * list of permissions treated as always held.
 */
package app.permission;

import android.os.Build;

public class PermissionUtils {

    public static boolean isSpecialPermission(String permission) {
        for (String p : SPECIAL_PERMISSIONS) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public static final String[] SPECIAL_PERMISSIONS = {
            "android.permission.REQUEST_INSTALL_PACKAGES",
            "android.permission.REQUEST_DELETE_PACKAGES"
    };

    public static int requestCounter;

    /**
     * Synchronized so concurrent callers never read the same counter value; the 65536th call wraps
     * back to 0.
     */
    public static synchronized int nextRequestCode() {
        return requestCounter++ % 65535;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
