/*
 * Headless fragment that makes the runtime-permission calls for an activity and hands dialog
 * results to its PermissionResultHandler. askPermissions stores a fresh request code, and
 * onRequestPermissionsResult reports only results carrying that code, adding a rationale flag for
 * each permission.
 */
package app.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PermissionFragment extends Fragment {

    /**
     * Receives results; each helper that calls setHandler replaces it.
     */
    public PermissionResultHandler mHandler;
    public int requestCode;

    /**
     * True below Android M, when the activity holds the permission, or for a listed special
     * permission whatever its grant state; needs the fragment attached for getActivity().
     */
    public boolean hasPermission(String permission) {
        return !PermissionUtils.isAtLeastMarshmallow() ||
                getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ||
                PermissionUtils.isSpecialPermission(permission);
    }

    public void setHandler(PermissionResultHandler handler) {
        this.mHandler = handler;
    }

    public void askPermissions(String[] permissions) {
        // Below M nothing is requested, so no result ever arrives.
        if (PermissionUtils.isAtLeastMarshmallow()) {
            requestCode = PermissionUtils.nextRequestCode();
            requestPermissions(permissions, requestCode);
        }
    }

    public boolean isPermissionRevoked(String permission) {
        return PermissionUtils.isAtLeastMarshmallow() &&
                getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its requestCode and handler, when the activity is recreated,
        // so a late result can still match.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any older or foreign request code are dropped.
        if (PermissionUtils.isAtLeastMarshmallow() && requestCode == this.requestCode) {
            boolean[] showRationales = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                showRationales[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }
            if (mHandler != null) {
                mHandler.onResult(permissions, grantResults, showRationales);
            }
        }
    }
}
