/*
 * Checks that location updates are requested while an activity is started and are removed once it
 * stops. It uses the real application object, so the app's own lifecycle hooks react to the
 * activity.
 */
package app.openbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.cyrano.openbox.OpenBoxApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import d.r.b.a.ActivityLifecycle;

@RunWith(RobolectricTestRunner.class)
public class AppStateListenerTest {

    @Test
    public void locationRunsOnlyWhileTheAppIsInTheForeground() {
        OpenBoxApplication app = (OpenBoxApplication) RuntimeEnvironment.getApplication();
        // Permission and an enabled network provider are set up before any activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(ActivityLifecycle.getInstance().isForeground());
        // Exactly one update listener must be registered while the app is in the foreground, and
        // none after stop.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());

        controller.stop();
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }
}
