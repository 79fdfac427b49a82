package app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import app.flutter.page.FlutterContainerFragment;

import com.cyrano.openbox.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home search bar opens the Flutter search page, on which the launcher closes. */
@RunWith(RobolectricTestRunner.class)
public class FlutterSearchPageTest {

    @Test
    public void launcherClosesOnTheSearchPage() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainTabFragment tab = (MainTabFragment) launcher.get().getTopFragment();
        // The launcher warms the shared engine up a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((HomeFragment) tab.fragments[0]).searchBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/flutter/search", ((FlutterContainerFragment) launcher.get().getTopFragment()).mPageName);
        launcher.pause().stop().destroy();
    }
}
