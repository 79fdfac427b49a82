/*
 * Drives the login page that the launcher's mine tab opens, checking phone-number formatting,
 * local number checks and a late code answer. A local passport server is started once for the
 * class, and a partner-id system property is set for the whole class. Each test opens the
 * launcher, taps mine and takes the top fragment as LoginFragment. A handler on /login/ records,
 * refuses or holds requests, while the test alternates real sleeps with main-looper idles until
 * the outcome shows.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.testing.LocalServer;

import com.cyrano.common.R;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.OpenBoxApplication;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import social.event.EventBus;
import social.event.LoginListener;

/** The login page from the mine tab: the typed number is formatted, and a number that is no phone number asks for no code. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private static LocalServer passport;

    @BeforeClass
    public static void start() throws Exception {
        passport = LocalServer.start();
        // Set before any launcher is built, and cleared after the class so that later test classes
        // start without it.
        System.setProperty(OpenBoxApplication.PARTNER_ID_SETTING, "p1");
    }

    @AfterClass
    public static void stop() {
        passport.stop();
        System.clearProperty(OpenBoxApplication.PARTNER_ID_SETTING);
    }

    @Test
    public void typedNumberIsFormattedAndARefusedOneAsksForNoCode() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        passport.handle("/login/", exchange -> {
            // The path and the form body are recorded together, so a check can see the endpoint
            // and its fields.
            asked.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // Status 500 with a length of -1 sends a refusal with no body.
            exchange.sendResponseHeaders(500, -1);
        });
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ((MainTabFragment) launcher.get().getTopFragment()).mineTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment page = (LoginFragment) launcher.get().getTopFragment();

        page.phoneInput.setText("13812345678");
        // The 11 digits are shown grouped as 3-4-4, and getPhone gives them back without the
        // spaces.
        assertEquals("138 1234 5678", page.phoneInput.getText().toString());
        assertEquals("13812345678", page.getPhone());
        assertEquals(View.VISIBLE, page.clearButton.getVisibility());

        // A number starting with 2 is refused on the page itself with a toast, and no request goes
        // out.
        page.phoneInput.setText("23812345678");
        // The agreement box is ticked so that only the number check can stop the request.
        page.agreementCheck.setChecked(true);
        page.loginButton.performClick();
        assertEquals("请输入正确的手机号码", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, page.phoneInput.getVisibility());
        // the code requests go out one by one: a valid number's request is the first the passport gets; its
        // refusal gives the button back and ends the page's wait for the answer (its login listener)
        page.phoneInput.setText("13812345678");
        page.loginButton.performClick();
        // Polls for up to 500 × 10 ms, about 5 s, until the refusal comes back and the button is
        // clickable again.
        for (int i = 0; i < 500 && !page.loginButton.isClickable(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first recorded request must be for the valid number, which shows that the refused
        // number sent nothing.
        assertTrue(asked.get(0), asked.get(0).startsWith("/login/sendSmsCodeForLogin ") && asked.get(0).contains("&mobile=13812345678&"));
        launcher.pause().stop().destroy();
    }

    /** A space typed after the first digits is dropped, and the cursor stays at the end of the number. */
    @Test
    public void spaceTypedAfterFirstDigitsIsDropped() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ((MainTabFragment) launcher.get().getTopFragment()).mineTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment page = (LoginFragment) launcher.get().getTopFragment();

        page.phoneInput.setText("13");
        page.phoneInput.append(" ");
        assertEquals("13", page.phoneInput.getText().toString());
        // The cursor stays at 2, the length of "13", after the dropped space.
        assertEquals(2, page.phoneInput.getSelectionEnd());
        launcher.pause().stop().destroy();
    }

    /** The page closed while the code is on its way: the code's answer, coming later, finds no page to update. */
    @Test
    public void codeAnsweredAfterThePageClosedIsIgnored() throws Exception {
        // Starts with no permits, so the passport handler holds back its answer until the page has
        // closed.
        Semaphore pageClosed = new Semaphore(0);
        passport.handle("/login/", exchange -> {
            try {
                // The wait is capped at 5 s; after that the answer is sent anyway.
                pageClosed.tryAcquire(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] answer = "{\"status\":0,\"ret\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ((MainTabFragment) launcher.get().getTopFragment()).mineTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment page = (LoginFragment) launcher.get().getTopFragment();
        page.phoneInput.setText("13812345678");
        page.agreementCheck.setChecked(true);
        page.loginButton.performClick();
        // The page is closed straight after the tap, while the handler is still blocked.
        page.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AtomicBoolean answered = new AtomicBoolean();
        // The probe is added after the page closed, so it observes the login event the late answer
        // produces.
        LoginListener probe = event -> answered.set(true);
        EventBus.getInstance().addListener(probe);
        // Lets the handler send its success answer.
        pageClosed.release();
        for (int i = 0; i < 500 && !answered.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getInstance().removeListener(probe);
        // Passes only if the answer was delivered and the launcher still shows the main tab, so
        // the late answer changed no page.
        assertTrue(answered.get() && launcher.get().getTopFragment() instanceof MainTabFragment);
        launcher.pause().stop().destroy();
    }
}
