package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.account.Session;
import app.login.LoginFragment;
import app.login.MainTabFragment;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.OpenBoxApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A logged-out tap on the mine tab opens the login page, which signs in by SMS code on the local passport,
 * or, for the test account, by its password.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private static LocalServer passport;
    private ActivityController<MainActivity> launcher;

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

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Signs in on the login page on top of the launcher: the passport answers the code request and the
     * SMS-code login with a token. Returns the paths and forms the passport received.
     */
    public static List<String> logInBySms(MainActivity activity, LocalServer passport) throws Exception {
        return logIn(activity, passport, "13800000000", "1234");
    }

    /** Types the number, taps, types the code (the test account's password) and taps again. */
    private static List<String> logIn(MainActivity activity, LocalServer passport, String phone, String code)
            throws Exception {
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
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment page = (LoginFragment) activity.getTopFragment();
        page.phoneInput.setText(phone);
        page.agreementCheck.setChecked(true);
        page.loginButton.performClick();
        // the code's answer makes the button clickable again
        waitUntil(page.loginButton::isClickable);
        page.codeInput.setText(code);
        page.loginButton.performClick();
        waitUntil(Session::isLoggedIn);
        return forms;
    }

    @Test
    public void loggedOutMineTabOpensLoginWhichSignsInBySmsCode() throws Exception {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        ((MainTabFragment) activity.getTopFragment()).mineTab.performClick();

        List<String> forms = logInBySms(activity, passport);
        assertTrue(forms.get(0), forms.get(0).startsWith("/login/sendSmsCodeForLogin &p=p1&"));
        assertTrue(forms.get(1), forms.get(1).startsWith("/login/loginWithSmsCode ")
                && forms.get(1).contains("&p=p1") && forms.get(1).contains("&mobile=13800000000")
                && forms.get(1).contains("&smsCode=1234"));
        assertEquals("tk-1", Session.getToken());
        assertEquals("ext-1", Session.getExtToken());
        // the login page closes on the main tab page
        assertTrue(activity.getTopFragment() instanceof MainTabFragment);
    }

    @Test
    public void testAccountSignsInByPassword() throws Exception {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        ((MainTabFragment) activity.getTopFragment()).mineTab.performClick();

        List<String> forms = logIn(activity, passport, "13900000000", "pw1234");
        assertTrue(forms.get(1), forms.get(1).startsWith("/login/loginByUserPassWd ")
                && forms.get(1).contains("&p=p1") && forms.get(1).contains("&loginName=13900000000")
                && forms.get(1).contains("&passWd=pw1234"));
        assertEquals("tk-1", Session.getToken());
        assertTrue(activity.getTopFragment() instanceof MainTabFragment);
    }
}
