package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.testing.LocalServer;

import com.cyrano.openbox.OpenBoxApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import social.event.EventBus;
import social.event.LoginEvent;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private static LocalServer passport;

    @BeforeClass
    public static void start() throws Exception {
        passport = LocalServer.start();
        System.setProperty(OpenBoxApplication.PARTNER_ID_SETTING, "p1");
    }

    @AfterClass
    public static void stop() {
        passport.stop();
        System.clearProperty(OpenBoxApplication.PARTNER_ID_SETTING);
    }

    @Test
    public void smsCodeLoginDeliversThePassportToken() throws Exception {
        // The local passport answers the SMS-code login.
        final List<String> forms = new ArrayList<>();
        passport.handle("/login/loginWithSmsCode", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            forms.add(body.toString("UTF-8"));
            byte[] answer = "{\"status\":0,\"ret\":0,\"data\":{\"token\":\"tk-1\",\"extToken\":\"ext-1\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<LoginEvent> events = new ArrayList<>();
        EventBus.getInstance().addListener(events::add);

        SocialSdk.loginQq(activity, "13800000000", "123456");
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.isEmpty()) {
                Thread.sleep(10);
            }
        }

        assertEquals(1, events.size());
        LoginEvent event = events.get(0);
        assertEquals("uc", event.getType());
        assertEquals(0, event.getResult());
        assertEquals("tk-1", event.getToken());
        assertEquals("ext-1", event.getExtra());
        assertNotNull(forms.get(0));
        assertTrue(forms.get(0).contains("&p=p1") && forms.get(0).contains("&mobile=13800000000")
                && forms.get(0).contains("&smsCode=123456"));
    }
}
