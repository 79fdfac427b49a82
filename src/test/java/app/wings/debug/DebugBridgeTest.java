package app.wings.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.uc.dorrerix.DorreRixEnv;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The debug link asks its acknowledgement url for a log url and sends the device id with it. */
@RunWith(RobolectricTestRunner.class)
public class DebugBridgeTest {
    private static LocalServer server;
    /**
     * A copy-on-write list, because the server's handler thread adds entries while the test thread
     * reads them.
     */
    private static final List<String> acks = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        server.handle("/ack", exchange -> {
            // The raw query is kept undecoded, so the test can check its exact start.
            acks.add(exchange.getRequestURI().getRawQuery());
            byte[] bytes = "{\"result_code\":\"SUCC\",\"data\":{\"applog_url\":\"http://127.0.0.1/applog\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @After
    public void tearDown() {
        // These static fields outlive a single test, so they are cleared to keep later tests from
        // inheriting this setup.
        DorreRixEnv.globalConfig = null;
        DorreRixEnv.autoInitEnabled = false;
        DebugBridge.approver = null;
        DebugBridge.lifecycleCallbacks = null;
        DebugBridge.debugUrl = null;
    }

    private void openDebugLink(String ackUrl) {
        // appendQueryParameter encodes the ack URL, so its colon and slashes travel inside one
        // parameter.
        Uri link = Uri.parse("dws.openbox://debug").buildUpon().appendQueryParameter("method", "bridge_debug")
                .appendQueryParameter("ackurl", ackUrl).build();
        ActivityController<MainActivity> launcher =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The launcher is torn down after each link, so the next link starts a fresh activity.
        launcher.pause().stop().destroy();
    }

    @Test
    public void ackUrlOnlyOnLogServer() {
        // Sets up the global env with a checker lambda that always returns true before any link is
        // opened.
        DorreRixEnv.initGlobal(RuntimeEnvironment.getApplication(),
                new DorreRixEnv.InitBuilder().setChecker(() -> true));
        String port = server.base().substring(server.base().lastIndexOf(':'));

        openDebugLink("http://localhost" + port + "/ack");
        // No request arrives for the localhost form, even though that name reaches the same
        // server, and no log URL is stored.
        assertEquals(0, acks.size());
        assertNull(DebugBridge.debugUrl);

        openDebugLink("http://127.0.0.1" + port + "/ack");
        assertEquals(1, acks.size());
        assertTrue(acks.get(0), acks.get(0).startsWith("bduuid="));
        assertEquals("http://127.0.0.1/applog", DebugBridge.debugUrl);
    }
}
