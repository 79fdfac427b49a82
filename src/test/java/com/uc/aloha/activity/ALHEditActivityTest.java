/*
 * Follows a photo post end to end: launcher, the 图文 choice, the publish screen's add cell, a
 * simulated picker answer, the photo editor, and back to the publish grid. editorOn performs that
 * path, keeping the launcher for @After to close and the publish screen so a test can still read
 * its grid after the editor finishes. A local gateway started once for the class records the data
 * parameter of each upload.init call in uploadInit. The publishing test reads that value after
 * clicking publish. The other test opens the editor's edit panel and taps its first two menu
 * items.
 */
package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.account.Session;
import app.beauty.ui.MediaEditLayout;
import app.comment.dialog.PublishChoiceDialog;
import app.floatmenu.CircleMenuItem;
import app.login.MainTabFragment;
import app.testing.LocalServer;

import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.activity.PublishActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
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
 * Photo post, as the user makes it: publish on the tab bar, 图文, the publish screen's add cell, the
 * picker's answer opens the photo editor on the picked photos, its "next" adds them to the grid, and
 * publishing starts their upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ALHEditActivityTest {
    private static LocalServer server;
    /**
     * Set by each editorOn call and closed after every test, so no launcher outlives its test.
     */
    private ActivityController<MainActivity> launcher;
    /**
     * Held so the grid can be read after the editor has finished.
     */
    private PublishActivity publish;

    /** The data of the last upload.init the gateway got. */
    private static volatile String uploadInit;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
        // Scans query and body for the data= pair, so the parameter is found whichever part of the
        // request carries it.
        server.handle("/gw/mtop.busway.media.upload.init/", exchange -> {
            for (String pair : (exchange.getRequestURI().getRawQuery() + "&"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).split("&")) {
                if (pair.startsWith("data=")) {
                    uploadInit = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            // Answers 200 with no body. The test relies on that answer failing the upload and
            // giving the publish button back.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    /**
     * A black PNG of the given size. The first test picks one landscape and one portrait photo.
     */
    private static File photo(int width, int height) throws Exception {
        File file = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Measures exactly 1080 by 400 and lays out so the grid binds its cells. Without the layout
     * the lookup returns null.
     */
    private static RecyclerView.ViewHolder cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 400);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /** Signed in: publish, 图文, the add cell; the picker answers with the photos; returns the editor it opens. */
    private ALHEditActivity editorOn(File... photos) {
        Session.fromTokens("tok", "ext");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabFragment tab = (MainTabFragment) launcher.get().getTopFragment();
        tab.publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PublishChoiceDialog) ShadowDialog.getLatestDialog()).pictextButton.performClick();
        publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity()).setup().get();

        // Cell 0 of the empty grid is the add cell, and its add view opens the picker.
        cell(publish.mediaRecyclerView, 0).itemView.findViewById(com.elverix.falcon2.R.id.add).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        // The picker must be a GET_CONTENT request started for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The first photo creates the clip with an empty label and each further photo is added as
        // an item, so the answer holds one URI per photo in order.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(photos[0]));
        for (int i = 1; i < photos.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(photos[i])));
        }
        Intent answer = new Intent();
        answer.setClipData(picked);
        // Delivers the picker's result to the publish screen as the system would. The publish
        // screen must then start the editor.
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, answer);

        Intent started = shadowOf(publish).getNextStartedActivity();
        assertEquals(ALHEditActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ALHEditActivity.class, started).setup().get();
    }

    @Test
    public void pickedPhotosGoThroughTheEditorIntoThePublishGrid() throws Exception {
        ALHEditActivity editor = editorOn(photo(40, 30), photo(30, 40));
        assertEquals(2, editor.editView.previewPanel.photos.size());
        // The next button's label carries the photo count, 2 here.
        assertEquals("下一步(2)", editor.editView.previewPanel.mNextButton.getText().toString());

        editor.editView.previewPanel.mNextButton.performClick();
        // "Next" must finish the editor and hand its photos to the publish grid.
        assertTrue(editor.isFinishing());
        List<String> grid = publish.mediaAdapter.getData();
        assertEquals(2, grid.size());
        // The grid holds file paths, and the first file must have been written with content.
        assertTrue(new File(grid.get(0)).length() > 0);
        // two photos and the add cell
        assertEquals(3, publish.mediaRecyclerView.getAdapter().getItemCount());

        // publishing the post starts with the first photo's upload; the server's empty answer fails it, which gives
        // the publish button back (waited for, so that the failure's popup doesn't come up in a later test)
        publish.contentEditText.setText("两张照片");
        publish.publishView.performClick();
        // Waits for both the recorded upload.init and a clickable publish button, up to 100 rounds
        // of 50 ms.
        for (int i = 0; i < 100 && (uploadInit == null || !publish.publishView.isClickable()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject data = new JSONObject(uploadInit);
        assertEquals("img", data.getString("type"));
        // The picked files were PNGs, yet the upload declares type img with mimetype image/jpeg.
        assertEquals("image/jpeg", data.getString("mimetype"));
    }

    @Test
    public void editMenuItemsOpenWhatTheirLabelsSay() throws Exception {
        ALHEditActivity editor = editorOn(photo(40, 30));
        editor.editView.previewPanel.editButton.performClick();
        // Lets 300 ms of delayed main-looper work run before the edit panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MediaEditLayout edit = editor.editView.labelPanel;
        assertEquals(View.VISIBLE, edit.getVisibility());

        CircleMenuItem beauty = edit.menuView.items.get(0);
        CircleMenuItem crop = edit.menuView.items.get(1);
        assertEquals("美颜", beauty.nameView.getText().toString());
        // The filter container is attached only after the beauty item is tapped, and the crop
        // panel stays invisible until the crop item is tapped.
        assertNull(edit.filterContainer.getParent());
        beauty.performClick();
        assertNotNull(edit.filterContainer.getParent());
        assertEquals(View.INVISIBLE, edit.cropPanel.getVisibility());
        assertEquals("裁剪", crop.nameView.getText().toString());
        crop.performClick();
        assertEquals(View.VISIBLE, edit.cropPanel.getVisibility());
    }
}
