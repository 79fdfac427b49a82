/*
 * Serves a token that expires about two seconds after the class starts, lets it lapse, and expects
 * getToken to fetch a replacement. The /gw/ handler reads stsToken and stsExpiration on every
 * request, so changing them mid-test changes what the next token request receives. waitForToken
 * polls a single StsTokenInfo object until its security token equals the expected value.
 */
package app.sts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.testing.LocalServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app start's STS token expires while the app keeps running; the next getToken() asks for a new one. */
@RunWith(RobolectricTestRunner.class)
public class StsTokenExpiryTest {
    private static LocalServer server;
    /**
     * Volatile because the test thread writes it and the server handler reads it whenever a
     * request arrives.
     */
    private static volatile String stsToken = "short";
    private static volatile String stsExpiration;

    @BeforeClass
    public static void start() throws Exception {
        // The same UTC pattern, with a literal Z, as the renewed expiration set in the test.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Two seconds after class start; the test later sleeps three seconds, so the token has
        // expired by the time getToken runs.
        stsExpiration = format.format(new Date(System.currentTimeMillis() + 2000));
        server = LocalServer.start();
        // In place before the Application starts, so its own token request gets the short-lived token.
        server.handle("/gw/", exchange -> {
            String body = exchange.getRequestURI().getPath().contains("getststoken")
                    ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"AccessKeyId\":\"ak\",\"AccessKeySecret\":\"sk\","
                    + "\"SecurityToken\":\"" + stsToken + "\",\"Expiration\":\"" + stsExpiration + "\"}}"
                    : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::api not found\"],\"data\":{}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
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

    private static void waitForToken(StsTokenInfo token, String value) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms, idling the main looper each round. The same object is
        // polled both times, so the refresh is expected to update it in place.
        for (int i = 0; i < 100 && !value.equals(token.getSecurityToken()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(value, token.getSecurityToken());
    }

    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        // Fetched once and polled for both the first token and the renewed one.
        StsTokenInfo token = StsTokenManager.getTokenInfo(StsTokenManager.getInstance());
        waitForToken(token, "short");

        // Set before the sleep so that the refresh request reads the new values.
        stsToken = "renewed";
        stsExpiration = "2030-01-01T00:00:00Z";
        Thread.sleep(3000); // the token's expiration passes while the app keeps running
        StsTokenManager.getInstance().getToken();
        waitForToken(token, "renewed");
    }
}
