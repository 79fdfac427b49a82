package app.beauty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.music.clip.RecordController;
import app.net.okhttp.PublishLauncher;

import com.uc.aloha.activity.ALHCameraRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Record screen as the publish launcher opens it: the record button, and the beauty and sticker panels of the menu. */
@RunWith(RobolectricTestRunner.class)
public class PasterPanelTest {

    private static PlayerContainer openRecordScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PublishLauncher.getInstance().publishDefault(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ALHCameraRecordActivity.class, started).setup().get().recordView;
    }

    private static void clickMenu(PasterPanel panel, int id) {
        for (int i = 0; i < panel.menuAdapter.getCount(); i++) {
            if (((app.floatmenu.CircleMenuItem.MenuItemData) panel.menuAdapter.getItem(i)).id == id) {
                panel.menuList.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void tapOnRecordStartsASegment() {
        PlayerContainer container = openRecordScreen();
        PasterPanel panel = (PasterPanel) container.playerView;

        long now = SystemClock.uptimeMillis();
        panel.recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        panel.recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PlayerContainer.getController(container).recording);
        assertEquals(1, panel.playbackController.getStateValue());
    }

    @Test
    public void beautyAndStickerMenusOpenTheirPanels() throws Exception {
        // The filter pack as an earlier download left it.
        for (int i = 0; i < app.filter.FilterTable.codes.length; i++) {
            new java.io.File(app.cache.CacheDirs.getFilterCacheDir(), app.filter.FilterTable.backgroundFiles[i]).createNewFile();
            new java.io.File(app.cache.CacheDirs.getFilterCacheDir(), app.filter.FilterTable.thumbFiles[i]).createNewFile();
        }
        app.util5.PrefsUtils.putInt("filters_ver", app.filter.FilterTable.LATEST_VERSION);
        PlayerContainer container = openRecordScreen();
        PasterPanel panel = (PasterPanel) container.playerView;
        RecordController controller = PlayerContainer.getController(container);

        assertEquals(512, app.util2.FileUtils2.loadBitmapFromAssets(panel.getContext(), media.filter.LookupType.BEAUTY.getPath()).getWidth());
        clickMenu(panel, PasterPanel.MENU_BEAUTY);
        assertTrue(panel.bottomPanel.isShowing());
        assertSame(panel.beautyPanel, panel.bottomPanel.mContentView.getChildAt(0));
        app.floatmenu.ThumbSeekBar slider = panel.beautyPanel.exfoliateSeekBar;
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        slider.setProgress(30);
        assertEquals(0.3f, controller.beautyEffect.innerView.renderer.faceGaussIntensity, 0.001f);
        FilterPanel filters = panel.beautyPanel.filterSelectView;
        for (int i = 0; i < 500 && filters.mAdapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        filters.recyclerView.performItemClick(null, 1, 1);
        assertEquals("b2", controller.lookupName);

        clickMenu(panel, PasterPanel.MENU_PASTER);
        assertSame(panel.stickerPanel, panel.bottomPanel.mContentView.getChildAt(0));
    }
}
