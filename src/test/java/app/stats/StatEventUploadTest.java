package app.stats;

import static org.junit.Assert.assertTrue;

import app.net.transport.StatEvent;
import app.local.LocalAnalytics;
import app.stats.config.Config2;
import app.stats.config.FeatureFlags;
import app.testing.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class StatEventUploadTest {

    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The Application's stats init has pointed the uploads at the local log server. */
    private BlockingQueue<byte[]> startLogServer(final int... statuses) throws Exception {
        final BlockingQueue<byte[]> bodies = new ArrayBlockingQueue<>(8);
        final int[] received = {0}; // not bodies.size(): the test may have taken the body already
        server.handle("/collect", exchange -> {
            bodies.add(readAll(exchange.getRequestBody()));
            int n = ++received[0];
            int status = n <= statuses.length ? statuses[n - 1] : 200;
            byte[] ok = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, ok.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ok);
            }
        });
        return bodies;
    }

    private static void waitForUploads() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while ((LocalAnalytics.executor.getActiveCount() > 0 || !LocalAnalytics.executor.getQueue().isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static String unpack(byte[] body) throws java.io.IOException {
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), "UTF-8");
    }

    @Test
    public void sentEventIsCachedAndUploadedToTheLogServer() throws Exception {
        BlockingQueue<byte[]> bodies = startLogServer();

        StatEvent.get("videopage").setAction("play").put("vid", "v1").send();

        byte[] body = bodies.poll(20, TimeUnit.SECONDS);
        assertTrue("nothing uploaded", body != null);
        String text = unpack(body);
        assertTrue(text, text.contains("ev_ct=videopage"));
        assertTrue(text, text.contains("ac=play"));
        assertTrue(text, text.contains("vid=v1"));

        // the SDK's own upload report is cached; the next upload waits for the period
        waitForUploads();
        assertTrue(bodies.isEmpty());
    }

    @Test
    public void eventsOfAFailedUploadAreKeptAndSentWithTheNextOne() throws Exception {
        BlockingQueue<byte[]> bodies = startLogServer(500);

        StatEvent.get("hotfeed").put("vid", "v2").send();
        assertTrue(unpack(bodies.poll(20, TimeUnit.SECONDS)).contains("vid=v2"));
        waitForUploads();
        assertTrue(bodies.isEmpty());

        // the next event after the retry period sends the kept events (the period runs on the wall clock,
        // not on Robolectric's: the failed attempt is moved one period back)
        FeatureFlags.setLastAttempt(FeatureFlags.getLastAttempt() - Config2.getPeriodLimit());
        StatEvent.get("hotfeed").put("vid", "v3").send();
        String text = unpack(bodies.poll(20, TimeUnit.SECONDS));
        assertTrue(text, text.contains("ev_ct=hotfeed`vid=v2"));
        assertTrue(text, text.contains("svf_upfail=2"));
        assertTrue(text, text.contains("vid=v3"));
        waitForUploads(); // the upload's last writes go to this test's prefs, not to the next test's
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
