/*
 * Requests permissions through PermissionProxy on a set-up activity. It then finds the
 * PermissionFragment added under the tag "RTP" and calls its onRequestPermissionsResult directly,
 * as the system would. One test grants one of two permissions and expects onDenied to receive only
 * the denied one, with onGranted never called. The other passes empty arrays and expects no grant.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionProxyTest {

    @Test
    public void deniedPermissionsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PermissionItem> denied = new ArrayList<>();
        // One-element arrays let the anonymous listener write results that the test reads
        // afterwards.
        final boolean[] granted = {false};
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        PermissionProxy.create(activity).requestPermissions(asked, new PermissionListener() {
            @Override
            public void onGranted() {
                granted[0] = true;
            }

            @Override
            public void onDenied(PermissionItem[] items) {
                for (PermissionItem item : items) {
                    denied.add(item);
                }
            }
        });

        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag("RTP");
        // Passes the fragment's own requestCode so the result matches this request. Results line
        // up with the asked permissions by index, so CAMERA is granted and RECORD_AUDIO is denied.
        fragment.onRequestPermissionsResult(fragment.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertFalse(granted[0]);
        assertEquals(1, denied.size());
        assertEquals(Manifest.permission.RECORD_AUDIO, denied.get(0).name);
    }

    @Test
    public void interruptedRequestGrantsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] granted = {false};
        PermissionProxy.create(activity).requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                granted[0] = true;
            }

            @Override
            public void onDenied(PermissionItem[] items) {
            }
        });

        // The system interrupted the dialog: empty arrays.
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag("RTP");
        // Empty names and results must not count as a grant.
        fragment.onRequestPermissionsResult(fragment.requestCode, new String[0], new int[0]);

        assertFalse(granted[0]);
    }
}
