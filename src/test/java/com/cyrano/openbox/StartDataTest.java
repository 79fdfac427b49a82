package com.cyrano.openbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import app.download2.VideoListRepository;
import app.flutter.FlutterBridge;
import app.login.WebViewFragment;
import app.image.ImageLoader;
import app.testing.LocalServer;
import app.theme.ThemeManager;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start fetches the splash ad (a tap opens its route link) and the preset search words, warms the Flutter engine up, and gives the image loader its backend. */
@RunWith(RobolectricTestRunner.class)
public class StartDataTest {
    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        long now = System.currentTimeMillis() / 1000;
        server.reply("/gw/mtop.busway.video.activity.getpreloadinfo/", "application/json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"sign\":\"v9\",\"init_info\":[{\"type\":4,\"start_time\":" + (now - 60)
                        + ",\"end_time\":" + (now + 3600) + ",\"images\":[{\"id\":\"ad1\",\"pic_url\":\""
                        + server.base() + "/ad1.png\",\"jump_url\":\"app://www.portal.example/main/web?url=https%3A%2F%2Fh5.portal.example%2Fad\"}]}]}}");
        server.reply("/gw/mtop.busway.video.search.getsuglist/", "application/json",
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"list\":[\"cat\",\"dog\"]}}");
        server.reply("/ad1.png", "image/png", "png");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void nextLaunchShowsTheAdWhoseTapOpensItsLinkAndSearchHasItsWords() throws Exception {
        for (int i = 0; i < 100 && (ThemeManager.getRandomCachedSlide() == null
                || !VideoListRepository.getVideoIds().contains("dog")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        assertEquals("ad1", activity.splashScreen.splashId);

        // the launcher warms the Flutter engine up a second after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AtomicReference<Object> words = new AtomicReference<>();
        new MethodChannel(FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId).getDartExecutor()
                .getDartMessenger(), "com.cyrano.flutter/search").invokeMethod("getPresetSearchWords", null,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        words.set(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(words.get()), String.valueOf(words.get()).contains("\"cat\",\"dog\"]"));

        activity.splashScreen.splashImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.splashScreen.getParent());
        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        assertEquals("https://h5.portal.example/ad", shadowOf(page.webView).getLastLoadedUrl());
        launcher.pause().stop().destroy();
    }

    @Test
    public void imageLoaderDrawsThroughTheAppsAdapter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        ImageLoader.getInstance().loadImageWithCache(server.base() + "/ad1.png", view, true);
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }
}
