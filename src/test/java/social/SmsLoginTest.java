package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.os.Looper;

import app.login.LoginFragment;
import app.testing.LocalServer;

import com.cyrano.openbox.OpenBoxApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** Waits until an event of the type has arrived. */
    private static LoginEvent waitFor(List<LoginEvent> events, String type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (LoginEvent event : new ArrayList<>(events)) {
                if (type.equals(event.getType())) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void loginPageSendsTheCodeRequestThenDeliversThePassportToken() throws Exception {
        // The local passport answers the code request and the SMS-code login.
        final List<String> forms = new CopyOnWriteArrayList<>();
        passport.handle("/login/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            forms.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] answer = "{\"status\":0,\"ret\":0,\"data\":{\"token\":\"tk-1\",\"extToken\":\"ext-1\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginFragment page = new LoginFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final List<LoginEvent> events = new CopyOnWriteArrayList<>();
        EventBus.getInstance().addListener(events::add);

        page.phoneInput.setText("13800000000");
        page.agreementCheck.setChecked(true);
        page.loginButton.performClick();
        assertEquals(0, waitFor(events, "sms_code").getResult());
        assertTrue(forms.get(0), forms.get(0).startsWith("/login/sendSmsCodeForLogin &p=p1&"));

        page.codeInput.setText("1234");
        page.loginButton.performClick();
        LoginEvent event = waitFor(events, "uc");
        assertNotNull(event);
        assertEquals(0, event.getResult());
        assertEquals("tk-1", event.getToken());
        assertEquals("ext-1", event.getExtra());
        assertTrue(forms.get(1), forms.get(1).startsWith("/login/loginWithSmsCode ")
                && forms.get(1).contains("&p=p1") && forms.get(1).contains("&mobile=13800000000")
                && forms.get(1).contains("&smsCode=1234"));
    }
}
