/*
 * Checks that a splash ad is not shown while its image is still downloading. The preload answer
 * names one active ad. The image handler signals one latch when the app asks for the image, then
 * holds the connection open on another thread until a second latch opens or ten seconds pass. The
 * test waits for the request, launches, checks the default splash, then releases the connection.
 * @AfterClass releases it too in case an assertion failed first.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A splash ad the start fetched is not shown while its image is still downloading: the launcher shows the default splash. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private static LocalServer server;
    /**
     * Counted down by the image handler when the app requests the image; the test polls its count.
     */
    private static final CountDownLatch imageAsked = new CountDownLatch(1);
    /**
     * Opened by the test after its checks, or by stop(); until then the image connection stays
     * open.
     */
    private static final CountDownLatch imageHeld = new CountDownLatch(1);

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        long now = System.currentTimeMillis() / 1000;
        server.reply("/gw/mtop.busway.video.activity.getpreloadinfo/", "application/json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"sign\":\"v2\",\"init_info\":[{\"type\":4,\"start_time\":" + (now - 60)
                        + ",\"end_time\":" + (now + 3600) + ",\"images\":[{\"id\":\"s1\",\"pic_url\":\"" + server.base()
                        + "/s1.png\",\"jump_url\":\"app://www.portal.example/main/web\"}]}]}}");
        // The image's download stays open until the test has launched; then the connection drops.
        server.handle("/s1.png", exchange -> {
            imageAsked.countDown();
            // The wait runs on its own thread so the handler returns at once and does not block
            // the server's dispatch thread.
            new Thread(() -> {
                try {
                    imageHeld.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    // drop it now
                }
                // Closing the exchange without sending a response ends the download on a dropped
                // connection.
                exchange.close();
            }).start();
        });
    }

    @AfterClass
    public static void stop() {
        imageHeld.countDown();
        server.stop();
    }

    @Test
    public void launcherShowsTheDefaultSplashWhileTheAdImageDownloads() throws Exception {
        // The start's theme answer names the ad, and its image download begins.
        for (int i = 0; i < 200 && imageAsked.getCount() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the download did not start within the 200 × 25 ms = 5 s polling window.
        assertEquals(0, imageAsked.getCount());

        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // No looper idle runs between setup and these checks, so they see the splash the launcher
        // chose while the image was still open.
        assertEquals("default", launcher.get().splashScreen.splashId);
        assertTrue(launcher.get().splashScreen.isSplashShowing());
        imageHeld.countDown();
        launcher.pause().stop().destroy();
    }
}
