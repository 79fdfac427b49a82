/*
 * Checks that the social SDK's proxy activity turns a failed passport answer to the Alipay fast
 * login into a login event. One LocalServer serves every test in the class. The test makes it
 * answer the passport path with status 500, registers a listener on EventBus, launches
 * ProxyActivity with CALL_TYPE alipay_fast_login, and then polls until an event arrives.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.testing.LocalServer;
import com.cyrano.socialsdk.ProxyActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import social.event.EventBus;
import social.event.LoginEvent;
import social.event.LoginListener;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A passport answer other than 200 to the Alipay fast login ends in a failed login event. */
    @Test
    public void alipayFastLoginReportsAFailedPassportAnswer() throws Exception {
        server.handle("/login/getThirdPartyFastLoginAuthInfo", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // A copy-on-write list, because the event may be added on another thread than the one
        // polling its size.
        List<LoginEvent> events = new CopyOnWriteArrayList<>();
        LoginListener listener = events::add;
        EventBus.listeners.add(listener);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyActivity.class)
                    .putExtra("CALL_TYPE", "alipay_fast_login");
            Robolectric.buildActivity(ProxyActivity.class, intent).setup();
            // Polls at most 500 times 10 ms, about five seconds, and stops at the first event.
            // Idling the main looper each time lets callbacks posted back to the main thread run.
            for (int i = 0; i < 500 && events.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one event: the failure must be reported once, not repeated.
            assertEquals(1, events.size());
            assertEquals("alipay_fast_login", events.get(0).type);
            assertEquals(2, events.get(0).result);
        } finally {
            // Removed in finally, so that even a failed assert leaves no listener collecting
            // events in later tests.
            EventBus.listeners.remove(listener);
        }
    }
}
