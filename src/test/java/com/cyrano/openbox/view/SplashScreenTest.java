package com.cyrano.openbox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.login.WebViewFragment;
import app.theme.ThemeData;
import com.cyrano.openbox.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void defaultSplashCompletesAfterThreeSeconds() {
        SplashScreen splash = new SplashScreen(RuntimeEnvironment.getApplication(), null);
        AtomicInteger completed = new AtomicInteger();
        splash.setCompletionListener(completed::incrementAndGet);

        splash.showDefaultSplash(android.R.drawable.ic_menu_gallery);
        assertTrue(splash.isSplashShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, completed.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, completed.get());
    }

    @Test
    public void adTapOpensItsLinkUnderTheClosingSplash() throws Exception {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        ThemeData.ThemeSlide slide = new ThemeData(null).new ThemeSlide(new JSONObject("{\"id\":\"s1\","
                + "\"pic_url\":\"http://127.0.0.1/ad.png\",\"jump_url\":"
                + "\"app://www.portal.example/main/web?url=https%3A%2F%2Fh5.portal.example%2Fad\"}"));
        activity.splashScreen.showAd(slide);

        activity.splashScreen.splashImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.splashScreen.getParent());
        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        assertEquals("https://h5.portal.example/ad", shadowOf(page.webView).getLastLoadedUrl());
        launcher.pause().stop().destroy();
    }
}
