package app.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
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
        Intent intent = ALHLocalActivityTest.trimNext(Robolectric.buildActivity(ALHLocalActivity.class, trim).setup().get().playerView);
        ActivityController<ALHPublishActivity> screen = Robolectric.buildActivity(ALHPublishActivity.class, intent).setup();
        ALHPublishActivity preview = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        TrimEditorView editor = preview.publishController.playerView;
        ListView menu = (ListView) ((PublishView) ((EditorContainerView) editor.getModule(editor.currentMode)).mView).menuList;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((CircleMenuItem.MenuItemData) menu.getAdapter().getItem(i)).id == 11) {
                menu.performItemClick(null, i, i);
            }
        }
        TextInputDialog dialog = (TextInputDialog) ShadowDialog.getLatestDialog();
        dialog.inputEditText.setText("西湖");
        String second = dialog.colorBar.adapter.colors.get(1);
        dialog.colorBar.list.performItemClick(null, 1, 1);
        assertEquals(Color.parseColor(second), dialog.inputEditText.getCurrentTextColor());
        dialog.finishTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        OverlayItem sticker = editor.timeline.stickerLayout.getStickerViewList().getFirst();
        assertEquals("西湖\n", sticker.getText()); // one wrapped line
        assertEquals(second, sticker.getColor());
        screen.pause().stop().destroy();
    }
}
