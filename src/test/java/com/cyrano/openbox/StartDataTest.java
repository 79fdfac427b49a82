/*
 * Serves a splash ad, its image and a search-word list from a LocalServer, then launches
 * MainActivity twice. The first launch runs until ThemeManager has cached a slide. The second must
 * show that cached ad, hand the words to the Flutter search channel and the search bar, and open
 * the ad's link on tap. The album test puts one photo in a test MediaStore and waits until the
 * first grid cell has a drawable. Every polling loop sleeps on the test thread and idles the main
 * looper, so both background work and posted callbacks get to run.
 */
package com.cyrano.openbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import app.beauty.ui.MovieMakerView;
import app.flutter.FlutterBridge;
import app.flutter.page.FlutterContainerFragment;
import app.gallery.view.MediaItemView2;
import app.login.HomeFragment;
import app.login.MainTabFragment;
import app.login.WebViewFragment;
import app.testing.LocalServer;
import app.theme.ThemeManager;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;
import com.uc.aloha.activity.ALHAlbumPreviewActivityTest;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start fetches the splash ad (a tap opens its route link), each launch the preset search words; the launcher warms the Flutter engine up; the image loader has its backend. */
@RunWith(RobolectricTestRunner.class)
public class StartDataTest {
    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // The ad's times are in epoch seconds and run from a minute before to an hour after the
        // test's start; with now = 1000, start_time is 940 and end_time is 4600.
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
    public void reopenedLauncherShowsTheAdWhoseTapOpensItsLinkAndSearchHasItsWords() throws Exception {
        // the first launch, backed out of once the ad is cached
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls at most 100 times at 50 ms each, about 5 s in all, and stops as soon as a slide is
        // cached.
        for (int i = 0; i < 100 && ThemeManager.getRandomCachedSlide() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        first.pause().stop().destroy();
        // The second launch uses the ad that the first launch cached, so its splash carries the id
        // ad1.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        assertEquals("ad1", activity.splashScreen.splashId);
        HomeFragment home = (HomeFragment) ((MainTabFragment) activity.getTopFragment()).fragments[0];
        // Uses the same 5 s bound, this time waiting for the search words fetched on this launch.
        for (int i = 0; i < 100 && HomeFragment.getSearchWords(home).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the launcher warms the Flutter engine up a second after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AtomicReference<Object> words = new AtomicReference<>();
        // The call goes to the engine cached under FlutterBridge.cachedEngineId on the channel's
        // name; error and notImplemented leave words null, and the assert below then fails with
        // the text null as its message.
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
        // The reply is checked as text: its string form must hold an array that ends with cat then
        // dog, in that order.
        assertTrue(String.valueOf(words.get()), String.valueOf(words.get()).contains("\"cat\",\"dog\"]"));
        // the search box's word (its rotation has moved on to the second) opens the search page
        home.searchBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dog", ((FlutterContainerFragment) activity.getTopFragment()).pageParams.get("presetWord"));

        // The splash is still attached at this point; tapping its image must both detach it and
        // open the page named in the ad's jump_url.
        activity.splashScreen.splashImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.splashScreen.getParent());
        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        assertEquals("https://h5.portal.example/ad", shadowOf(page.webView).getLastLoadedUrl());
        launcher.pause().stop().destroy();
    }

    @Test
    public void albumCellDrawsItsPhotoThroughTheImageBackend() throws Exception {
        // Registers the test's MediaStore provider under the real authority, so the album's
        // queries read the single row that putInStore adds below.
        Robolectric.setupContentProvider(ALHAlbumPreviewActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpg".getBytes());
        ALHAlbumPreviewActivityTest.putInStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, 0);
        // signed in: publish on the tab bar, 视频 opens the record screen, and its album button the album
        ALHAlbumPreviewActivity album = ALHAlbumPreviewActivityTest.openAlbum();
        album.contentView.imageTabText.performClick();
        GridView grid = MovieMakerView.getImageGrid(album.contentView).gridView;
        // Waits about 5 s at most, both for the grid to attach a first cell and for that cell's
        // image to be set through the image backend.
        for (int i = 0; i < 100 && (grid.getChildCount() == 0 || ((MediaItemView2) grid.getChildAt(0)).imageView.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((MediaItemView2) grid.getChildAt(0)).imageView.getDrawable());
    }
}
