package com.cyrano.openbox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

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
}
