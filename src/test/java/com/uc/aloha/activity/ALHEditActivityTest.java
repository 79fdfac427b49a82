package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import app.beauty.ui.MediaEditLayout;
import app.floatmenu.CircleMenuItem;
import app.testing.LocalServer;

import app.video.template.ClipResultCallback;
import app.video.template.TemplateConfig;
import app.video.template.TemplateLauncher;

import d.x.a.label.BitmapBatch;
import d.x.a.label.LabeledBitmap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Photo edit: openEditor opens the edit screen on the batch, its menu opens the beauty and crop panels, and "next" hands the photos back to the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class ALHEditActivityTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void editorOpensOnTheBatchAndReturnsThePhotos() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BitmapBatch batch = BitmapBatch.create();
        Bitmap first = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        batch.getBitmaps().add(first);
        batch.getBitmaps().add(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        final LabeledBitmap[][] returned = new LabeledBitmap[1][];
        TemplateLauncher.getInstance().openEditor(caller, batch, new ClipResultCallback() {
            @Override
            public void onResult(boolean success, LabeledBitmap[] images) {
                returned[0] = success ? images : new LabeledBitmap[0];
            }
        }, new TemplateConfig());

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ALHEditActivity.class.getName(), started.getComponent().getClassName());
        ALHEditActivity editor = Robolectric.buildActivity(ALHEditActivity.class, started).setup().get();
        assertEquals(2, editor.editView.previewPanel.photos.size());
        assertEquals("下一步(2)", editor.editView.previewPanel.mNextButton.getText().toString());

        editor.editView.previewPanel.mNextButton.performClick();
        assertEquals(2, returned[0].length);
        assertSame(first, returned[0][0].mBitmap);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editMenuItemsOpenWhatTheirLabelsSay() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BitmapBatch batch = BitmapBatch.create();
        batch.getBitmaps().add(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        TemplateLauncher.getInstance().openEditor(caller, batch, null, new TemplateConfig());
        ALHEditActivity editor = Robolectric.buildActivity(ALHEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        editor.editView.previewPanel.editButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MediaEditLayout edit = editor.editView.labelPanel;
        assertEquals(View.VISIBLE, edit.getVisibility());

        CircleMenuItem beauty = edit.menuView.items.get(0);
        CircleMenuItem crop = edit.menuView.items.get(1);
        assertEquals("美颜", beauty.nameView.getText().toString());
        assertNull(edit.filterContainer.getParent());
        beauty.performClick();
        assertNotNull(edit.filterContainer.getParent());
        assertEquals(View.INVISIBLE, edit.cropPanel.getVisibility());
        assertEquals("裁剪", crop.nameView.getText().toString());
        crop.performClick();
        assertEquals(View.VISIBLE, edit.cropPanel.getVisibility());
    }
}
