package app.stats;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.net.transport.SdkConfig;
import app.net.transport.StatEvent;
import app.local.LocalAnalytics;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class StatEventUploadTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void sentEventIsCachedAndUploadedToTheLogServer() throws Exception {
        final BlockingQueue<byte[]> bodies = new ArrayBlockingQueue<>(8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/collect", exchange -> {
            bodies.add(readAll(exchange.getRequestBody()));
            byte[] ok = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, ok.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ok);
            }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        StatEvent.init(app, SdkConfig.create("openbox").setAppKey("key").setDebug(true)
                .setLogHost("127.0.0.1:" + server.getAddress().getPort()));

        StatEvent.get("videopage").setAction("play").put("vid", "v1").send();

        byte[] body = bodies.poll(20, TimeUnit.SECONDS);
        assertTrue("nothing uploaded", body != null);
        String text = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), "UTF-8");
        assertTrue(text, text.contains("ev_ct=videopage"));
        assertTrue(text, text.contains("ac=play"));
        assertTrue(text, text.contains("vid=v1"));

        // the SDK's own upload report is cached; the next upload waits for the period
        long end = System.currentTimeMillis() + 10000;
        while ((LocalAnalytics.executor.getActiveCount() > 0 || !LocalAnalytics.executor.getQueue().isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(bodies.isEmpty());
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
