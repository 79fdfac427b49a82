/*
 * Checks the Weibo share from a feed row's more menu up to the status event reported by
 * ProxyActivity. The class starts one LocalServer and sets the Weibo app key property before any
 * test, and clears both afterwards. Each test registers its StatusListener on
 * EventBus.sdkListeners, and closeLauncher removes it. The test inspects the intent the menu
 * starts: its call type, the ShareContent under SOCIAL_SCENE and the link's query parameters. It
 * then launches ProxyActivity with that same intent, waits for the proxy to start the answer
 * intent, and feeds that answer back with newIntent. At the end it expects exactly one success
 * event and a finishing proxy.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.card.VideoActionDialog;
import app.testing.FeedRowMenu;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.OpenBoxApplication;
import com.cyrano.socialsdk.ProxyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import social.event.EventBus;
import social.event.StatusEvent;
import social.event.StatusListener;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    static LocalServer server;

    private ActivityController<MainActivity> launcher;
    /**
     * An instance field, so each test starts with an empty list; JUnit creates a new instance for
     * every test.
     */
    private final List<StatusEvent> events = new ArrayList<>();
    /**
     * One listener object per instance, so the remove in closeLauncher finds the same object that
     * the test added.
     */
    private final StatusListener listener = events::add;

    @BeforeClass
    public static void startServerWithWeiboKey() throws Exception {
        server = LocalServer.start();
        System.setProperty(OpenBoxApplication.WEIBO_APP_KEY_SETTING, "weibo-key");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(OpenBoxApplication.WEIBO_APP_KEY_SETTING);
    }

    /** Closes the launcher (no EventBus subscriber stays behind) and drops this test's status listener. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
        EventBus.sdkListeners.remove(listener);
    }

    /** 微博 in a feed row's more menu hands the row to the Weibo proxy, which reports the share's success and closes. */
    @Test
    public void weiboFromAFeedRowReportsSuccessAndClosesTheProxy() throws Exception {
        EventBus.sdkListeners.add(listener);
        launcher = FeedRowMenu.open(server);
        // FeedRowMenu.open has just shown the row's menu, so it is the latest dialog.
        VideoActionDialog menu = (VideoActionDialog) ShadowDialog.getLatestDialog();

        menu.menuWeibo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        // Reads the intent the menu started from the launcher, which is the one that will open the
        // proxy.
        Intent proxyIntent = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals("share_weibo", proxyIntent.getStringExtra("CALL_TYPE"));
        ShareContent content = proxyIntent.getParcelableExtra("SOCIAL_SCENE");
        assertEquals("Nia的古桃", content.getTitle());
        assertEquals("one", content.getContent()); // no content of its own: the row's title, as its desc
        // The cover is an absolute URL on the local server, not a path.
        assertEquals(server.base() + "/cover.jpg", content.getThumb());
        Uri link = Uri.parse(content.getExtra());
        assertEquals("vid1", link.getQueryParameter("video_id"));
        assertEquals("wb", link.getQueryParameter("from"));

        // setup takes the proxy through create, start and resume with the very intent the menu
        // built.
        ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class, proxyIntent).setup();
        // The Weibo app returns to the proxy with its answer once the worker thread has sent the request.
        Intent answer = null;
        // Idles before each check and sleeps only while nothing has been started yet. This allows
        // up to 500 tries, about five seconds, for the worker thread to send the request and post
        // the answer back.
        for (int i = 0; i < 500 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(proxy.get()).getNextStartedActivity();
            if (answer == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(answer);
        // Delivers the answer to the running proxy, as the Weibo app would when it returns to it.
        proxy.newIntent(answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("share_weibo", events.get(0).type);
        // Status 0 is the success the test's name expects.
        assertEquals(0, events.get(0).status);
        assertTrue(proxy.get().isFinishing());
    }
}
