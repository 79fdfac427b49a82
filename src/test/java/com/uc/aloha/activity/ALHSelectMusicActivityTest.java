/*
 * Walks the app from the main screen through the record screen into the music picker and back,
 * against a local HTTP server started once per class. The server serves a two-track list and the
 * bytes of the second track only. Each screen is built from the intent the previous one started,
 * so the extras flow as the app sets them. After the hot tab loads, the test selects the second
 * row and taps its use button, then delivers the picker's result to the record screen. The
 * launcher field is shared with the @After hook, which tears down the main activity after each
 * test.
 */
package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.account.Session;
import app.beauty.ui.PasterPanel;
import app.cache.CachePathUtil;
import app.comment.dialog.PublishChoiceDialog;
import app.login.MainTabFragment;
import app.music.cut.ui.MusicItemView;
import app.tab.ui.TabContentView;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Music for a recording: the record screen's music button opens the picker, the server's tracks
 * fill the hot tab, and "use" on a row downloads the track and hands it back to the record screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ALHSelectMusicActivityTest {
    /**
     * Shared by every test in the class; its base() URL is written into the list response, so the
     * download URLs point back at this same server.
     */
    private static LocalServer server;
    private ActivityController<MainActivity> launcher;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // Any request under this prefix gets the same two-material list, both type 1 at positions
        // 1 and 2; total_count 2 matches the row count the test waits for.
        server.handle("/1/client/bizs/", exchange -> send(exchange, ("{\"status\":0,\"data\":{\"total_count\":2,\"materials\":["
                + "{\"material_id\":\"m1\",\"type\":1,\"title\":\"One\",\"download_url\":\"" + server.base() + "/m1.mp3\",\"pos\":1},"
                + "{\"material_id\":\"m2\",\"type\":1,\"title\":\"Two\",\"download_url\":\"" + server.base() + "/m2.mp3\",\"pos\":2}]}}")
                .getBytes(StandardCharsets.UTF_8)));
        // Only the second track's file is served because only "Two" is chosen; three bytes are
        // enough for a cached file to exist.
        server.handle("/m2.mp3", exchange -> send(exchange, new byte[]{1, 2, 3}));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @After
    public void closeLauncher() {
        // Runs after each test and needs launcher to have been assigned by the test body.
        launcher.pause().stop().destroy();
    }

    /**
     * Sends status 200 with a Content-Length equal to the body size, writes the body, then closes
     * the exchange so the client sees the response end.
     */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s in all, and idles the main looper after each sleep
     * so callbacks posted from background work run. It returns quietly on timeout, so callers
     * assert the condition afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures and lays out the list at 1080x1920 so it creates child views, then maps a ListView
     * position to a child index. For example, position 2 with first visible position 0 gives child
     * 2.
     */
    private static View row(TabContentView tab, int position) {
        tab.mListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tab.mListView.layout(0, 0, 1080, 1920);
        return tab.mListView.getChildAt(position - tab.mListView.getFirstVisiblePosition());
    }

    @Test
    public void trackUsedFromTheHotTabIsRecordedWith() throws Exception {
        // Signed in: publish on the tab bar, then 视频 opens the record screen.
        Session.fromTokens("tok", "ext");
        // Granted up front, before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets work posted during setup run before the tab fragment's button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((MainTabFragment) launcher.get().getTopFragment()).publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PublishChoiceDialog) ShadowDialog.getLatestDialog()).videoButton.performClick();
        // Built from the intent MainActivity started, so the record screen receives the extras the
        // app passed.
        ALHCameraRecordActivity record = Robolectric.buildActivity(ALHCameraRecordActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();

        ((PasterPanel) record.recordView.playerView).musicButton.performClick();
        // The request is kept so that the same intent can be matched when the result is delivered
        // at the end.
        ShadowActivity.IntentForResult pick = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(ALHSelectMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
        ALHSelectMusicActivity picker = Robolectric.buildActivity(ALHSelectMusicActivity.class, pick.intent).setup().get();
        // Tab index 1 is the hot tab that the server's list fills.
        TabContentView hot = picker.musicController.view.findTabView(1);
        // The list arrives asynchronously, so the test polls until the adapter holds both tracks.
        waitFor(() -> hot.mAdapter != null && hot.mAdapter.getCount() == 2);
        assertEquals(2, hot.mAdapter.getCount());

        // The user taps the second track (the list leads with a header), then its "use" button.
        int second = hot.mListView.getHeaderViewsCount() + 1;
        // ListView positions count headers, so with one header, position 2 is the adapter's second
        // track. Selecting the row is what should make its add button visible.
        hot.mListView.performItemClick(row(hot, second), second, hot.mListView.getItemIdAtPosition(second));
        // Fetched again after the click, since the list may have rebound its children.
        MusicItemView chosen = (MusicItemView) row(hot, second);
        assertEquals(View.VISIBLE, chosen.addButton.getVisibility());
        chosen.addButton.performClick();
        // The picker finishing is the signal that the download and result are done.
        waitFor(picker::isFinishing);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The cached file path is keyed by the material id m2.
        assertTrue(new File(CachePathUtil.getMusicPath("m2")).isFile());
        // Hands the picker's result intent to the record screen as the answer to the original
        // request.
        shadowOf(record).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The record screen shows the chosen title "Two" on its music button.
        assertEquals("Two", ((PasterPanel) record.recordView.playerView).musicButton.getText().toString());
    }
}
