/*
 * Starts the app the way a launcher would. It checks that the Application is OpenBoxApplication,
 * resolves the manifest's launch intent to its activity class and sets that activity up. It then
 * checks that the splash covers a MainTabFragment and, after 3.1 s of main-looper time, is hidden
 * and detached with only the first tab visible. Finally it drives the controller through pause,
 * stop and destroy.
 */
package com.cyrano.openbox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.login.MainTabFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsMainTabUnderTheSplashThenRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OpenBoxApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // The class comes from the launch intent, not from a literal, so the test follows the
        // manifest; the cast to MainActivity below fails if the launcher is some other activity.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(cls, launch).setup();
        MainActivity activity = (MainActivity) launcher.get();
        assertTrue(activity.splashScreen.isSplashShowing());
        assertNotNull(activity.splashScreen.getParent());
        assertTrue(activity.getTopFragment() instanceof MainTabFragment);

        // While this 3100 ms of virtual time runs, the splash must hide itself and leave the view
        // tree.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(activity.splashScreen.isSplashShowing());
        assertNull(activity.splashScreen.getParent());
        MainTabFragment tab = (MainTabFragment) activity.getTopFragment();
        for (int i = 0; i < 4; i++) {
            assertEquals(i != 0, tab.fragments[i].isHidden()); // the home tab shown, the other three hidden
        }
        launcher.pause().stop().destroy();
    }
}
