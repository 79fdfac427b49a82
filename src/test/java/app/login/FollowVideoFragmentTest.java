package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.account.Session;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The follow feed as the launcher's home tab shows it to a signed-in user who follows nobody yet. */
@RunWith(RobolectricTestRunner.class)
public class FollowVideoFragmentTest {
    static LocalServer server;

    private ActivityController<MainActivity> launcher;

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void noFollowsShowsRecommendedUserCards() throws Exception {
        server.handle("/gw/", exchange -> {
            String data = exchange.getRequestURI().getPath().contains("/mtop.busway.video.user.getrecommendlist/")
                    ? "{\"list\":[{\"ucid\":\"u1\",\"nickname\":\"Ann\"},{\"ucid\":\"u2\",\"nickname\":\"Bob\"}]}"
                    : "{\"list\":[]}";
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        Session.fromTokens("tok", "ext"); // signed in on an earlier run
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) ((MainTabFragment) activity.getTopFragment()).fragments[0];
        // the home tab opens on 热门; the user taps 关注
        ((View) HomeFragment.getTabLayout(home).getTabAt(0).getCustomView().getParent()).performClick();

        FollowVideoFragment page = null;
        for (int i = 0; i < 100 && (page == null || page.userCardAdapter.getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof FollowVideoFragment) {
                    page = (FollowVideoFragment) f;
                }
            }
        }

        assertEquals(2, page.userCardAdapter.getCount());
        assertTrue(page.userCardPager.isShown());
        assertTrue(page.emptyText.isShown());
        assertEquals(View.GONE, page.followCardContainer.getVisibility());
        assertEquals(2, page.userCardPager.getChildCount());
        assertEquals("Ann", ((TextView) page.userCardPager.getChildAt(0).findViewById(R.id.user_card_nickname)).getText().toString());
    }
}
