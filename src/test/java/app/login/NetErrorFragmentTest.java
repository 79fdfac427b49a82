/*
 * Tests the network error page as the recommend feed opens it. The local gateway closes every /gw/
 * connection without an answer, so the feed shows its error view, and that view's cancel action
 * opens the page on top of the launcher. The feed is opened through RecommendFragmentTest's
 * openRecommendFeed, whose static launcher closeLauncher destroys after the test. The page's
 * settings button must start the system settings action, and its close button must pop back to the
 * main tab with the feed visible again.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network error page, as the recommend feed's error view opens it. */
@RunWith(RobolectricTestRunner.class)
public class NetErrorFragmentTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeLauncher() {
        // The controller is the one openRecommendFeed stored in RecommendFragmentTest's static
        // field, so each test here must open the feed before this runs.
        RecommendFragmentTest.launcher.pause().stop().destroy();
    }

    @Test
    public void feedErrorViewOpensThePageWhichOpensSettingsAndCloses() throws Exception {
        // Closing the exchange before any headers are sent makes every gateway call fail, which
        // puts the feed in its error state instead of showing an empty list.
        server.handle("/gw/", exchange -> exchange.close()); // the connection drops without an answer
        MainActivity[] started = new MainActivity[1];
        RecommendFragment feed = RecommendFragmentTest.openRecommendFeed(started);
        assertTrue(feed.reloadView.errorView.isShown());
        assertTrue(feed.reloadView.findViewById(R.id.retry_tv).isShown());

        feed.reloadView.findViewById(R.id.cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that the fragment transaction started by the cancel tap has
        // run and the top fragment is the error page.
        NetErrorFragment page = (NetErrorFragment) started[0].getTopFragment();
        assertTrue(page.isSupportVisible());

        page.settingsButton.performClick();
        Intent next = shadowOf(started[0]).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, next.getAction());

        // the close button pops the page: the main tab with the feed is on top again
        page.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started[0].getTopFragment() instanceof MainTabFragment);
        assertTrue(feed.isSupportVisible());
    }
}
