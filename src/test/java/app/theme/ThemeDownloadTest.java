/*
 * Checks how the launcher uses a theme answer from the local server's preload endpoint. The answer
 * has three active sections: a splash-ad section whose image the server refuses with 404, a
 * section with no images, and a tab section whose icon downloads. The test waits until the tab's
 * icon is cached, then launches and checks that the splash stays default while the home tab takes
 * the theme's name. The server is started in @BeforeClass so the Application picks up its hosts.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.login.MainTabFragment;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start's theme: a section without images leaves the others in force, and an image the server refuses is no splash ad. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {
    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // Times are in seconds. For example, now = 1000 gives start 940 and end 4600, so every
        // section stays in force while the test runs.
        long now = System.currentTimeMillis() / 1000;
        String active = ",\"start_time\":" + (now - 60) + ",\"end_time\":" + (now + 3600);
        server.reply("/gw/mtop.busway.video.activity.getpreloadinfo/", "application/json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"sign\":\"v3\",\"init_info\":["
                        + "{\"type\":4" + active + ",\"images\":[{\"id\":\"s1\",\"pic_url\":\"" + server.base() + "/s1.png\"}]},"
                        + "{\"type\":6" + active + "},"
                        + "{\"type\":5" + active + ",\"tabs\":[{\"pos\":1,\"name\":\"西湖\",\"icon\":\"" + server.base() + "/t1.png\"}]}]}}");
        // The refused splash image leaves the ad without a usable picture, which is why the
        // launcher must keep the default splash.
        server.handle("/s1.png", exchange -> send(exchange, 404, "not found"));
        server.handle("/t1.png", exchange -> send(exchange, 200, "png"));
    }

    /**
     * Sends a plain body with the given status and no Content-Type; the declared length always
     * matches the UTF-8 bytes written.
     */
    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void launcherShowsTheThemeTabButNoRefusedAdImage() throws Exception {
        // The images download one after another: the splash image, then the tab icon.
        for (int i = 0; i < 200 && ThemeManager.getCachedTab(0) == null; i++) {
            // Polls for up to 200 × 25 ms = 5 s, idling the main looper so callbacks posted by the
            // downloads can run.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling after setup lets anything the launcher posted run before the splash and the tab
        // text are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("default", launcher.get().splashScreen.splashId);
        assertEquals("西湖", ((MainTabFragment) launcher.get().getTopFragment()).homeTabText.getText().toString());
        launcher.pause().stop().destroy();
    }
}
