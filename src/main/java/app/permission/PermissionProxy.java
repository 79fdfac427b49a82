/*
 * Exposes a PermissionHelper only through the PermissionRequester interface, forwarding every call
 * unchanged; create is a static factory. Building one finds or adds the permission fragment in the
 * given activity.
 */
package app.permission;

import android.app.Activity;

public class PermissionProxy implements PermissionRequester {

    /**
     * Typed as the interface, so isPermissionRevoked and the result callbacks cannot be reached
     * through the proxy.
     */
    public PermissionRequester mHandler;

    public PermissionProxy(Activity activity) {
        mHandler = new PermissionHelper(activity);
    }

    public static PermissionRequester create(Activity activity) {
        return new PermissionProxy(activity);
    }

    @Override
    public boolean hasPermission(String permission) {
        return mHandler.hasPermission(permission);
    }

    @Override
    public void requestPermission(String permission, PermissionListener listener) {
        mHandler.requestPermission(permission, listener);
    }

    @Override
    public void askPermissions(String[] permissions) {
        mHandler.askPermissions(permissions);
    }

    @Override
    public void requestPermissions(String[] permissions, PermissionListener listener) {
        mHandler.requestPermissions(permissions, listener);
    }
}
