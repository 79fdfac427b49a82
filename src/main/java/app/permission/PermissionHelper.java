/*
 * Finds or adds the fragment tagged "RTP", filters a request down to permissions that are neither
 * held nor revoked by policy, and asks the fragment for those. Results come back through onResult,
 * and the outcome goes to the listener of the latest request as onGranted or onDenied.
 * rationaleItems carries policy-revoked items from requestPermissions into onResult, so both kinds
 * of denial are reported together, and it is cleared after each report.
 */
package app.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper implements PermissionResultHandler, PermissionListener {
    public String fragmentTag = "RTP";
    public PermissionFragment fragment;

    public List<PermissionItem> rationaleItems;

    /**
     * Replaced on every request; askPermissions sets it to null, so that outcome is not reported.
     */
    public PermissionListener resultListener;

    public PermissionHelper(Activity activity) {
        fragment = findFragment(activity);
        rationaleItems = new ArrayList<>();
        final boolean newFragment = fragment == null;
        if (newFragment) {
            fragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
            // Attaches the fragment at once, so hasPermission can call getActivity() right after
            // construction.
            fragmentManager.executePendingTransactions();
        }
        // A reused fragment's handler is overwritten, so results go to the newest helper.
        fragment.setHandler(this);
    }

    @Override
    public boolean hasPermission(String permission) {
        return fragment.hasPermission(permission);
    }

    @Override
    public void requestPermission(String permission, PermissionListener listener) {
        requestPermissions(new String[]{permission}, listener);
    }

    @Override
    public void askPermissions(String[] permissions) {
        requestPermissions(permissions, null);
    }

    public boolean isPermissionRevoked(String permission) {
        return fragment.isPermissionRevoked(permission);
    }

    @Override
    public void onGranted() {
        if (resultListener != null) {
            resultListener.onGranted();
        }
    }

    public final PermissionFragment findFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        return (PermissionFragment) fragmentManager.findFragmentByTag(fragmentTag);
    }

    @Override
    public void requestPermissions(String[] permissions, PermissionListener listener) {
        resultListener = listener;

        List<String> requestedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                // permissions revoked by policy are reported as denied without asking
                if (isPermissionRevoked(permission)) {
                    rationaleItems.add(new PermissionItem(permission, false));
                } else {
                    requestedPermissions.add(permission);
                }
            }
        }

        // Example: [CAMERA, LOCATION] with CAMERA held and LOCATION revoked by policy asks nothing
        // and reports LOCATION denied with showRationale false; if nothing is missing, onGranted
        // fires at once with no dialog.
        if (!requestedPermissions.isEmpty()) {
            String[] realPermissions = requestedPermissions.toArray(new String[0]);
            fragment.askPermissions(realPermissions);
            requestedPermissions.clear();
        } else if (!rationaleItems.isEmpty()) {
            onDenied(rationaleItems.toArray(new PermissionItem[0]));
            rationaleItems.clear();
        } else {
            onGranted();
        }
    }

    @Override
    public void onResult(String[] permissions, int[] grantResults, boolean[] showRationales) {
        // grantResults and showRationales are parallel to permissions; with empty arrays and no
        // queued items neither callback fires.
        final int n = permissions.length;
        for (int i = 0; i < n; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                rationaleItems.add(new PermissionItem(permissions[i], showRationales[i]));
            }
        }

        if (!rationaleItems.isEmpty()) {
            onDenied(rationaleItems.toArray(new PermissionItem[0]));
            rationaleItems.clear();
        } else if (n > 0) {
            onGranted();
        }
    }

    @Override
    public void onDenied(PermissionItem[] rationaleItems) {
        if (resultListener != null) {
            resultListener.onDenied(rationaleItems);
        }
    }
}
