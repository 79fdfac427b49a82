/*
 * Drives the publish preview's text tool under Robolectric. Each test builds the album, trim and
 * publish chain from helper intents and idles the looper. It then finds the menu entry with id 11
 * in the editor's current module and clicks it, which opens a TextInputDialog. The first test
 * picks the second color and checks that finishing hides the dialog and adds a sticker with that
 * text and color. The second taps the new sticker's center and checks that the dialog reopens with
 * the text and the cursor at the end.
 */
package app.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import app.floatmenu.CircleMenuItem;
import app.publish.effectmenu.PublishView;
import app.sticker.view.OverlayItem;

import com.uc.aloha.activity.ALHLocalActivity;
import com.uc.aloha.activity.ALHLocalActivityTest;
import com.uc.aloha.activity.ALHPublishActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The publish preview's text menu: the text dialog takes a text and a color, and its finish puts the text on the video. */
@RunWith(RobolectricTestRunner.class)
public class TextInputDialogTest {

    @Test
    public void textWithAPickedColorGoesOnTheVideo() throws Exception {
        // A video picked in the album (from the record screen), then "next" on the trim screen.
        Intent trim = ALHLocalActivityTest.albumNext(File.createTempFile("album", ".mp4"));
        // The trim screen must be set up before trimNext can read its player view; the Intent it
        // returns opens the publish screen.
        Intent intent = ALHLocalActivityTest.trimNext(Robolectric.buildActivity(ALHLocalActivity.class, trim).setup().get().playerView);
        ActivityController<ALHPublishActivity> screen = Robolectric.buildActivity(ALHPublishActivity.class, intent).setup();
        ALHPublishActivity preview = screen.get();
        // Idling lets work posted during setup run before the editor's module and menu are read.
        shadowOf(Looper.getMainLooper()).idle();

        TrimEditorView editor = preview.publishController.playerView;
        // Casts the current module to the container whose view holds the menu list; in a mode with
        // another module type these casts throw ClassCastException.
        ListView menu = (ListView) ((PublishView) ((EditorContainerView) editor.getModule(editor.currentMode)).mView).menuList;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every row whose id is 11 gets clicked, not just the first one found.
            if (((CircleMenuItem.MenuItemData) menu.getAdapter().getItem(i)).id == 11) {
                menu.performItemClick(null, i, i);
            }
        }
        TextInputDialog dialog = (TextInputDialog) ShadowDialog.getLatestDialog();
        dialog.inputEditText.setText("西湖");
        // The color string at index 1 is read before its row is clicked, so the assertions compare
        // against the value the bar applies.
        String second = dialog.colorBar.adapter.colors.get(1);
        dialog.colorBar.list.performItemClick(null, 1, 1);
        // Color.parseColor turns the stored string into the int that getCurrentTextColor reports.
        assertEquals(Color.parseColor(second), dialog.inputEditText.getCurrentTextColor());
        dialog.finishTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing must close the dialog as well as add the sticker.
        assertFalse(dialog.isShowing());
        // Takes the first sticker in the layout's list as the one the finish created.
        OverlayItem sticker = editor.timeline.stickerLayout.getStickerViewList().getFirst();
        assertEquals("西湖\n", sticker.getText()); // one wrapped line
        assertEquals(second, sticker.getColor());
        screen.pause().stop().destroy();
    }

    @Test
    public void tappingATextStickerEditsItWithTheCursorAtTheEnd() throws Exception {
        Intent trim = ALHLocalActivityTest.albumNext(File.createTempFile("album", ".mp4"));
        Intent intent = ALHLocalActivityTest.trimNext(Robolectric.buildActivity(ALHLocalActivity.class, trim).setup().get().playerView);
        ActivityController<ALHPublishActivity> screen = Robolectric.buildActivity(ALHPublishActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TrimEditorView editor = screen.get().publishController.playerView;
        // Only the draw call matters here, so a one-pixel bitmap is enough to receive it.
        editor.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // the screen has drawn once
        ListView menu = (ListView) ((PublishView) ((EditorContainerView) editor.getModule(editor.currentMode)).mView).menuList;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((CircleMenuItem.MenuItemData) menu.getAdapter().getItem(i)).id == 11) {
                menu.performItemClick(null, i, i);
            }
        }
        TextInputDialog dialog = (TextInputDialog) ShadowDialog.getLatestDialog();
        dialog.inputEditText.setText("西湖");
        dialog.finishTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a tap on the sticker opens its text again
        Rect sticker = editor.timeline.stickerLayout.getStickerViewList().getFirst().getContentRect();
        // Down and up share one timestamp at the center of the sticker's content rect, so the pair
        // is a tap with no movement and no hold.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            editor.timeline.stickerLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sticker.centerX(), sticker.centerY(), 0));
        }
        // Idling runs whatever the tap posted, including reopening the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // The reopened text keeps the trailing newline that wrapping added when the sticker was
        // made.
        assertEquals("西湖\n", dialog.inputEditText.getText().toString());
        // For "西湖\n" both values are 3, which puts the cursor after the last character.
        assertEquals(dialog.inputEditText.length(), dialog.inputEditText.getSelectionStart()); // typing goes on at the end
        screen.pause().stop().destroy();
    }
}
