/*
 * Drives gateway calls built by MtopRequestBuilder, and the token fetch of StsTokenManager,
 * against a local HTTP server that plays the gateway under /gw/. Before each test a handler is
 * installed that picks a canned JSON reply by a substring of the request path. It also records the
 * path and raw query of any comment-delete call in lastQuery. One test checks a failure code and a
 * success payload from synchronous calls, then unpacks lastQuery to see how the request fields
 * were encoded. The other polls the main looper until the token callback fires.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.request.BuswayRequests;
import app.sts.StsTokenInfo;
import app.sts.StsTokenManager;
import app.sts.TokenCallback;
import app.testing.LocalServer;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MTOP calls through MtopRequestBuilder to a gateway on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MtopGatewayTest {
    private static LocalServer server;
    /**
     * A fresh reference for each test instance, shared between the server handler that writes it
     * and the test that reads it.
     */
    private final AtomicReference<String> lastQuery = new AtomicReference<>();

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Reinstalled before each test so that the handler writes into the current instance's
        // lastQuery.
        server.handle("/gw/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The app's own start calls the gateway too (theme, search words, notices).
            if (path.contains("comment.delete")) {
                // The raw query is stored undecoded; the test decodes it once, after both calls
                // have been made.
                lastQuery.set(path + "?" + exchange.getRequestURI().getRawQuery());
            }
            String body;
            // The path checks use lower-case API names, so they match the lower-case path form
            // that the comment.delete prefix assertion below also expects.
            if (path.contains("getststoken")) {
                body = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"AccessKeyId\":\"ak\",\"AccessKeySecret\":\"sk\","
                        + "\"SecurityToken\":\"tok\",\"Expiration\":\"2030-01-01T00:00:00Z\"}}";
            } else if (path.contains("getsuglist")) {
                body = "{\"api\":\"mtop.busway.video.search.getSugList\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"list\":[\"v1\",\"v2\"]}}";
            } else {
                // Every other API, comment.delete included, gets HTTP 200 with a not-found return
                // code, so the failure shows only in the ret field.
                body = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::api not found\"],\"data\":{}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Sends the length of the UTF-8 bytes, which can differ from the string's character
            // count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @Test
    public void syncRequestReturnsGatewayData() throws Exception {
        MtopResponse response = MtopRequestBuilder.getInstance()
                .build(BuswayRequests.deleteComment("r1", "c9")).syncRequest();
        // The HTTP status is 200, yet the call must report API failure, with the return code taken
        // as the part of ret before the two colons.
        assertFalse(response.isApiSuccess());
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", response.getRetCode());

        response = MtopRequestBuilder.getInstance().build(BuswayRequests.getSugList()).syncRequest();
        assertTrue(response.isApiSuccess());
        assertEquals(200, response.getResponseCode());
        assertEquals("v2", response.getDataJsonObject().getJSONArray("list").getString(1));

        String query = URLDecoder.decode(lastQuery.get(), "UTF-8");
        assertTrue(query, query.startsWith("/gw/mtop.busway.video.comment.delete/1.0/?"));
        // Captures the first brace-delimited value after data=, up to the nearest closing brace
        // that is followed by &. This needs another parameter after data and no nested object
        // inside it. For example, ...&data={"rid":"r1","comment_id":"c9"}&x=... yields that JSON
        // object.
        JSONObject data = new JSONObject(query.replaceFirst(".*[?&]data=(\\{.*?\\})&.*", "$1")); // the body goes into data
        assertEquals("r1 c9", data.getString("rid") + " " + data.getString("comment_id"));
    }

    @Test
    public void stsTokenArrivesOnMainThread() throws Exception {
        AtomicReference<StsTokenInfo> received = new AtomicReference<>();
        // This callback asserts that it runs on the main looper, the same check the REST test
        // applies to results.
        StsTokenManager.getInstance().requestToken(new TokenCallback() {
            @Override
            public void onTokenReceived(StsTokenInfo info) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                received.set(info);
            }

            @Override
            public void onTokenFailed() {
            }
        });
        // Polls up to 100 rounds of 50 ms, idling the main looper each round so that the posted
        // callback can run.
        for (int i = 0; i < 100 && received.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(received.get());
        assertEquals("ak", received.get().getAccessKeyId());
        assertEquals("tok", received.get().getSecurityToken());
        // The canned expiration lies far in the future, so the received token must not report
        // itself invalid.
        assertFalse(received.get().isInvalid());
    }
}
