/*
 * Opens the record activity the way the publish launcher starts it and drives PasterPanel through
 * its fields: record taps, the countdown chosen in the settings, the beauty bottom panel and the
 * sticker panel. A LocalServer started once for the class serves the material API. The volatile
 * categories string is what its category endpoint returns and is reset after each test.
 * categoryRequests counts category fetches so a test can wait for one of its own. Replies arrive
 * off the main thread, so the waits alternate sleeping with idling the main looper.
 */
package app.beauty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import app.effect.model.TemplateItem;
import app.music.clip.RecordController;
import app.net.okhttp.PublishLauncher;
import app.testing.LocalServer;

import com.sun.net.httpserver.HttpExchange;
import com.uc.aloha.activity.ALHCameraRecordActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Record screen as the publish launcher opens it: the record button, the countdown, and the beauty and sticker panels of the menu. */
@RunWith(RobolectricTestRunner.class)
public class PasterPanelTest {
    private static LocalServer server;
    /**
     * Counts only requests whose path ends in /material_categories. Tests compare it with a value
     * read just before opening the panel, since earlier tests also hit the server.
     */
    private static final AtomicInteger categoryRequests = new AtomicInteger();
    /**
     * Volatile because the server's handler thread reads it while test threads set it; "[]" serves
     * an empty list and "null" a JSON null.
     */
    private static volatile String categories = "[]";

    /**
     * Every sticker built here points at the same /s1.zip on this server, so any picked sticker
     * downloads the same pack.
     */
    private static String sticker(String id) {
        return "{\"material_id\":\"" + id + "\",\"type\":3,\"title\":\"Hi\",\"download_url\":\"" + server.base() + "/s1.zip\",\"pos\":1}";
    }

    /** The material server: the category list (empty unless a test serves one), the stickers of categories c1 (s11, s12) and c2 (s21, s22) or, with no category, one sticker s1 and its detail, and the sticker's zip. */
    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // One handler answers every path under this prefix, choosing the body by path suffix and
        // category query. Paths ending in neither /material_categories nor /materials get the
        // single sticker s1, which serves the detail request.
        server.handle("/1/client/bizs/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // String.valueOf turns a missing query into "null", so contains() below never sees a
            // null.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            if (path.endsWith("/material_categories")) {
                categoryRequests.incrementAndGet();
            }
            String list = query.contains("category=c1") ? sticker("s11") + "," + sticker("s12")
                    : query.contains("category=c2") ? sticker("s21") + "," + sticker("s22") : sticker("s1");
            String data = path.endsWith("/material_categories") ? "{\"categories\":" + categories + "}"
                    : path.endsWith("/materials") ? "{\"total_count\":1,\"materials\":[" + list + "]}" : sticker("s1");
            // Every reply wraps its data with status 0.
            send(exchange, ("{\"status\":0,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        });
        // The zip is built once with a single aloha.json entry and served from memory for each
        // /s1.zip request.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("aloha.json"));
            out.write("{\"type\":\"pyramid\",\"route\":\"face\"}".getBytes(StandardCharsets.UTF_8));
        }
        server.handle("/s1.zip", exchange -> send(exchange, zip.toByteArray()));
    }

    @After
    public void serveNoCategories() {
        // categories is static and shared, so the empty list is put back for the next test.
        categories = "[]";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        // Sending the body length as the response length tells the client where the reply ends;
        // close() then finishes the exchange.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, about 5 s in all, idling the main looper each round
        // so posted callbacks run. On timeout it returns quietly and leaves the caller's assertion
        // to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ActivityController<ALHCameraRecordActivity> openRecordActivity() {
        // publishDefault starts the record screen from a plain caller activity. Robolectric only
        // records that start, so the recorded intent is replayed into a new record activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PublishLauncher.getInstance().publishDefault(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ALHCameraRecordActivity.class, started).setup();
    }

    private static PlayerContainer openRecordScreen() {
        return openRecordActivity().get().recordView;
    }

    private static void clickMenu(PasterPanel panel, int id) {
        // Entries are looked up by id rather than by position; if no entry has the id, nothing is
        // clicked.
        for (int i = 0; i < panel.menuAdapter.getCount(); i++) {
            if (((app.floatmenu.CircleMenuItem.MenuItemData) panel.menuAdapter.getItem(i)).id == id) {
                panel.menuList.performItemClick(null, i, i);
            }
        }
    }

    private static void tapRecord(PasterPanel panel) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make one tap; idling afterwards runs what
        // the tap posted to the main thread.
        panel.recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        panel.recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOnRecordStartsASegment() {
        PlayerContainer container = openRecordScreen();
        PasterPanel panel = (PasterPanel) container.playerView;

        tapRecord(panel);

        assertTrue(PlayerContainer.getController(container).recording);
        assertEquals(1, panel.playbackController.getStateValue());
    }

    @Test
    public void countdownChosenInTheSettingsRunsBeforeRecording() {
        PlayerContainer container = openRecordScreen();
        PasterPanel panel = (PasterPanel) container.playerView;
        clickMenu(panel, PasterPanel.MENU_COUNTDOWN);
        panel.settingsView.countdown4sText.performClick();

        tapRecord(panel);
        assertEquals("4", panel.countdownView.getText().toString());
        assertFalse(PlayerContainer.getController(container).recording);
        // 5 s on the looper's clock covers the 4-second countdown, after which recording has
        // begun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PlayerContainer.getController(container).recording);
    }

    @Test
    public void oneTapAfterAPauseDuringTheCountdownStartsItAgain() throws Exception {
        ActivityController<ALHCameraRecordActivity> screen = openRecordActivity();
        PasterPanel panel = (PasterPanel) screen.get().recordView.playerView;
        clickMenu(panel, PasterPanel.MENU_COUNTDOWN);
        panel.settingsView.countdown8sText.performClick();
        tapRecord(panel);

        // The activity is paused and resumed during the countdown; a single later tap must show
        // the countdown from 8 again.
        screen.pause().resume();
        Thread.sleep(500); // the button takes no tap within 500 ms (wall clock) of its last toggle
        tapRecord(panel);
        assertEquals(View.VISIBLE, panel.countdownView.getVisibility());
        assertEquals("8", panel.countdownView.getText().toString());
    }

    @Test
    public void menuPanelStaysOpenUntilClosedAndTheControlsComeBack() {
        PasterPanel panel = (PasterPanel) openRecordScreen().playerView;
        clickMenu(panel, PasterPanel.MENU_BEAUTY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.bottomPanel.isShowing());
        assertEquals(View.GONE, panel.menuList.getVisibility());

        // Clicking the empty area beside the panel content closes the bottom panel, and the menu
        // list shows again.
        panel.bottomPanel.mEmptyView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(panel.bottomPanel.isShowing());
        assertEquals(View.VISIBLE, panel.menuList.getVisibility());
    }

    /** The grid the sticker panel shows (one per category, the others hidden). */
    private static GridView shownGrid(PasterPanel panel) {
        // Returns the first visible child, or null while none is visible; callers read null as no
        // stickers.
        ViewGroup grids = panel.stickerPanel.listView;
        for (int i = 0; i < grids.getChildCount(); i++) {
            if (grids.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (GridView) grids.getChildAt(i);
            }
        }
        return null;
    }

    private static int stickerPosition(GridView grid) {
        // Because the null check sits in the loop condition, a null grid gives -1, and entries
        // that are not TemplateItem are skipped.
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof TemplateItem) {
                return i;
            }
        }
        return -1;
    }

    /** As on a device, a player without a source has duration 0 and ignores a seek (Robolectric's player throws). */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getDuration() {
            // getMediaInfo() is null when the player has no media registered for a source.
            return getMediaInfo() == null ? 0 : super.getDuration();
        }

        @Implementation
        @Override
        protected void seekTo(long msec, int mode) {
            if (getMediaInfo() != null) {
                super.seekTo(msec, mode);
            }
        }
    }

    @Test
    @Config(shadows = DevicePlayer.class)
    public void stickerPickedFromTheListIsAppliedAfterItsDownload() throws Exception {
        PlayerContainer container = openRecordScreen();
        PasterPanel panel = (PasterPanel) container.playerView;
        // Read before opening the panel, so the wait below needs a category request made by this
        // test.
        int categoriesBefore = categoryRequests.get();
        clickMenu(panel, PasterPanel.MENU_PASTER);
        waitFor(() -> stickerPosition(shownGrid(panel)) >= 0 && categoryRequests.get() > categoriesBefore);
        assertTrue(categoryRequests.get() > categoriesBefore);

        GridView grid = shownGrid(panel);
        // A click with a null view at the sticker's position is enough for the grid's item
        // listener to receive the choice.
        grid.performItemClick(null, stickerPosition(grid), 0);
        RecordController controller = PlayerContainer.getController(container);
        // Both conditions are awaited: the picked sticker must be set and must report its content,
        // which follows the /s1.zip download.
        waitFor(() -> controller.currentPaster != null && controller.currentPaster.hasContent());
        assertEquals("s1", controller.currentPaster.getId());
        assertTrue(controller.currentPaster.hasContent());
    }

    private static String tabTitles(app.paster.grid.panel.PasterBar bar) {
        StringBuilder titles = new StringBuilder();
        // The tab row is the scroll view's first child. Each tab is a FrameLayout whose first
        // child is its title TextView, and other children such as dividers are skipped.
        ViewGroup row = (ViewGroup) bar.scrollView.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof FrameLayout) {
                titles.append(' ').append(((TextView) ((FrameLayout) row.getChildAt(i)).getChildAt(0)).getText());
            }
        }
        return titles.toString().trim();
    }

    @Test
    public void categoriesArrivingWhileTheStickerPanelIsOpenShowAsItsTabs() throws Exception {
        // Category c1 is titled Cute and c2 is titled Fun; the handler answers each with its two
        // stickers.
        categories = "[{\"categoryId\":\"c1\",\"type\":3,\"title\":\"Cute\"},{\"categoryId\":\"c2\",\"type\":3,\"title\":\"Fun\"}]";
        PasterPanel panel = (PasterPanel) openRecordScreen().playerView;
        clickMenu(panel, PasterPanel.MENU_PASTER);

        // No tab is clicked here, so the first category's stickers s11 and s12 must show once the
        // categories arrive.
        waitFor(() -> tabTitles(panel.stickerPanel.headerView).equals("Cute Fun") && shownStickers(panel).equals("s11 s12"));
        assertEquals("Cute Fun", tabTitles(panel.stickerPanel.headerView));
        assertEquals("s11 s12", shownStickers(panel));

        ViewGroup row = (ViewGroup) panel.stickerPanel.headerView.scrollView.getChildAt(0);
        row.getChildAt(2).performClick(); // the second tab, after the first and a divider
        waitFor(() -> shownStickers(panel).equals("s21 s22"));
        assertEquals("s21 s22", shownStickers(panel));
    }

    @Test
    public void stickerPanelStillShowsStickersWhenTheServerListsNoCategories() throws Exception {
        // A JSON null instead of a list must still leave the sticker list without a category,
        // which holds s1.
        categories = "null";
        PasterPanel panel = (PasterPanel) openRecordScreen().playerView;
        int categoriesBefore = categoryRequests.get();
        clickMenu(panel, PasterPanel.MENU_PASTER);
        waitFor(() -> categoryRequests.get() > categoriesBefore);
        Thread.sleep(500); // the answer is parsed off the main thread, then handed to it
        waitFor(() -> shownStickers(panel).equals("s1"));
        assertEquals("s1", shownStickers(panel));
    }

    /** Ids of the stickers in the grid the sticker panel shows. */
    private static String shownStickers(PasterPanel panel) {
        StringBuilder ids = new StringBuilder();
        GridView grid = shownGrid(panel);
        // Worked example: items s11 and s12 give " s11 s12" and then "s11 s12" after trim(). A
        // missing grid or one without stickers gives "".
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof TemplateItem) {
                ids.append(' ').append(((TemplateItem) grid.getAdapter().getItem(i)).getId());
            }
        }
        return ids.toString().trim();
    }

    @Test
    public void beautyAndStickerMenusOpenTheirPanels() throws Exception {
        // The filter pack as an earlier download left it.
        for (int i = 0; i < app.filter.FilterTable.codes.length; i++) {
            // For every index of FilterTable.codes, an empty background file and an empty
            // thumbnail file are created in the filter cache.
            new java.io.File(app.cache.CacheDirs.getFilterCacheDir(), app.filter.FilterTable.backgroundFiles[i]).createNewFile();
            new java.io.File(app.cache.CacheDirs.getFilterCacheDir(), app.filter.FilterTable.thumbFiles[i]).createNewFile();
        }
        // Setting the stored version to LATEST_VERSION makes the files above count as the current
        // pack.
        app.util5.PrefsUtils.putInt("filters_ver", app.filter.FilterTable.LATEST_VERSION);
        PlayerContainer container = openRecordScreen();
        PasterPanel panel = (PasterPanel) container.playerView;
        RecordController controller = PlayerContainer.getController(container);

        clickMenu(panel, PasterPanel.MENU_BEAUTY);
        assertTrue(panel.bottomPanel.isShowing());
        assertSame(panel.beautyPanel, panel.bottomPanel.mContentView.getChildAt(0));
        app.floatmenu.ThumbSeekBar slider = panel.beautyPanel.exfoliateSeekBar;
        // onStartTrackingTouch is sent before setProgress, so the change arrives as it would
        // during a drag.
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        slider.setProgress(30);
        // Progress 30 reaches the renderer as an intensity of 0.3.
        assertEquals(0.3f, controller.beautyEffect.innerView.renderer.faceGaussIntensity, 0.001f);
        FilterPanel filters = panel.beautyPanel.filterSelectView;
        // The filter list fills asynchronously; up to 500 rounds of idling and 10 ms sleeps wait
        // for its first items.
        for (int i = 0; i < 500 && filters.mAdapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Clicking position 1, the second filter, makes the controller's lookup name b2.
        filters.recyclerView.performItemClick(null, 1, 1);
        assertEquals("b2", controller.lookupName);

        clickMenu(panel, PasterPanel.MENU_PASTER);
        // Opening the sticker menu replaces the bottom panel's content with the sticker panel.
        assertSame(panel.stickerPanel, panel.bottomPanel.mContentView.getChildAt(0));
    }
}
