/*
 * Runs requests end to end against a local HTTP server that is started once for the whole class.
 * The run helper submits a MaterialUrlRequest through RequestManager, then alternates sleeping
 * with draining the main looper until the listener has recorded a result or an error. The tests
 * cover a served JSON body, an unserved path, and a body shorter than its declared length. A last
 * test hands a GET that carries a body straight to the installed client.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.testing.LocalServer;

import d.x.a.material.MaterialUrlRequest;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST framework: RequestManager runs a request through the installed HttpClient. */
@RunWith(RobolectricTestRunner.class)
public class RestRequestTest {
    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // Only /materials gets a reply at class start; the /cut handler is added later by its own
        // test.
        server.reply("/materials", "application/json", "{\"list\":[1,2]}");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private String run(String url) throws Exception {
        // Null means no outcome yet; the reference is shared between the listener callbacks and
        // the polling loop below.
        final AtomicReference<String> outcome = new AtomicReference<>();
        RequestManager.getInstance().submit(new MaterialUrlRequest(url, new Listener() {
            @Override
            public void onResult(Result result) {
                // Checks that the result is delivered on the main looper, whose queued work runs
                // only when the loop below idles it.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                outcome.set("result " + result.getResult());
            }

            @Override
            public void onError(RequestError error) {
                outcome.set("error");
            }
        }));
        // Polls up to 100 rounds of 50 ms, about five seconds, and idles the main looper each
        // round so that posted callbacks run. It stops early once an outcome is set and returns
        // null if none arrives.
        for (int i = 0; i < 100 && outcome.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get();
    }

    @Test
    public void bodyReachesListenerOnMainThread() throws Exception {
        assertEquals("result {\"list\":[1,2]}", run(ServerConfig.getBaseUrl() + "/materials"));
    }

    @Test
    public void missingResourceIsAnError() throws Exception {
        assertTrue(run(ServerConfig.getBaseUrl() + "/nothing").startsWith("error"));
    }

    @Test
    public void bodyCutOffByADroppedConnectionIsAnError() throws Exception {
        server.handle("/cut", exchange -> {
            // Declares a 100-byte body, writes only a few bytes, then closes, so the stream ends
            // before the declared length is reached.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"list\":".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        assertTrue(run(ServerConfig.getBaseUrl() + "/cut").startsWith("error"));
    }

    @Test
    public void getCarryingABodyGivesNullNotACrash() {
        HttpRequest request = new HttpRequest();
        request.setUrl(ServerConfig.getBaseUrl() + "/materials");
        request.setMethod("GET");
        request.setBody("{}".getBytes(StandardCharsets.UTF_8));
        // Calls the client directly instead of going through RequestManager, so the test sees
        // execute's own return value, which must be null here.
        assertNull(HttpClientManager.getInstance().getClient().execute(request));
    }
}
