package app.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ListView;

import app.floatmenu.CircleMenuItem;
import app.media2.MediaClip;
import app.net.okhttp.PublishLauncher;
import app.publish.effectmenu.PublishView;
import app.sticker.view.OverlayItem;

import com.uc.aloha.activity.ALHPublishActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The publish preview's text menu: the text dialog takes a text and a color, and its finish puts the text on the video. */
@RunWith(RobolectricTestRunner.class)
public class TextInputDialogTest {

    @Test
    public void textWithAPickedColorGoesOnTheVideo() throws Exception {
        // A recorded 5 s clip, as the record screen hands it to the preview (PublishRunnable).
        File video = File.createTempFile("record", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        MediaClip clip = new MediaClip();
        clip.setPath(video.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ALHPublishActivity.class).putExtra("from", 1)
                .putExtra("config", PublishLauncher.getInstance().createDefaultConfig()).putExtra("video_info", clip);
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
