/*
 * Drives the gallery import screen against a fake MediaStore that Robolectric registers under
 * MediaStore.AUTHORITY. The providers read the static file fields, so each test fills them before
 * registering a provider. openGrid opens the screen in photo mode, polls the main looper until the
 * grid has enough rows, then lays it out at 1080×1920 so tapRow finds bound view holders. The
 * tests cover a photo pick handed to the publish screen, the camera tile's capture, a video over
 * the maximum length, and an animated GIF taken as a video. The local server is started before the
 * Application so its hosts point at it.
 */
package com.aliyun.svideo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.importer.model.MediaItem;
import app.testing.LocalServer;
import app.video.render.BeautyRenderer;
import com.uc.aloha.activity.ALHCameraShotActivity;
import ui.capture.CapturePresenterImpl;
import ui.capture.ShutterController;

/** Gallery import in photo mode: lists the MediaStore's photos, picks one and hands it to the publish screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    private static LocalServer server;
    /**
     * Static because Robolectric creates the providers itself; each test assigns these before
     * calling setupContentProvider.
     */
    static File photo1;
    static File photo2;

    public static class FakeMediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection, selection and sort arguments are ignored; every query gets these
            // image columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
            // Only image URIs get rows; any other query returns an empty cursor with the same
            // columns.
            if (uri.toString().contains("images")) {
                // DATE_ADDED 200 against 100 makes photo1 the newer row; both rows sit in bucket
                // 7, named "Camera".
                cursor.addRow(new Object[]{1, photo1.getAbsolutePath(), mime(photo1), 200L, 7, "Camera"});
                cursor.addRow(new Object[]{2, photo2.getAbsolutePath(), mime(photo2), 100L, 7, "Camera"});
            }
            return cursor;
        }

        static String mime(File photo) {
            // Only a .gif suffix gives image/gif; every other name is reported as image/jpeg.
            return photo.getName().endsWith(".gif") ? "image/gif" : "image/jpeg";
        }

        /**
         * The remaining operations change nothing and answer null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The media store with one 90 s video. */
    public static class VideoStoreProvider extends FakeMediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION});
            // Only video URIs get a row here, so image queries on this provider come back empty.
            if (uri.toString().contains("video")) {
                // A DURATION of 90000 ms is 90 s, over the 60000 ms maximum the video test passes;
                // the row reuses photo1's path.
                cursor.addRow(new Object[]{3, photo1.getAbsolutePath(), "video/mp4", 90000});
            }
            return cursor;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the import screen in photo mode with the Intent the add cell of com.cyrano.openbox.PublishActivity builds; waits for the given rows. */
    private static MediaActivity openGrid(int rows) throws InterruptedException {
        Intent intent = new Intent().putExtra("sort_mode", 1).putExtra("maxCount", 9).putExtra("source", "publish");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        RecyclerView grid = activity.galleryPresenter.getRecyclerView();
        // Polls up to 500 × 10 ms = 5 s, idling the main looper so loaded rows reach the adapter.
        // It stops early once enough rows exist and never fails on a timeout, leaving that to the
        // caller's assertions.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void videoOverTheConfiguredMaximumMarksTheTotal() throws Exception {
        photo1 = File.createTempFile("clip", ".mp4");
        // This provider answers only video queries, so row 0 of the grid is the 90 s clip.
        Robolectric.setupContentProvider(VideoStoreProvider.class, MediaStore.AUTHORITY);
        // video mode with a one minute maximum, as MediaActivity.launch passes them
        Intent intent = new Intent().putExtra("sort_mode", 0).putExtra("max_duration", 60000);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        RecyclerView grid = activity.galleryPresenter.getRecyclerView();
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() < 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        tapRow(activity, 0);

        // The over-length clip is still selected; the flag and the activated duration text mark
        // that 90000 exceeds 60000.
        assertEquals(1, activity.selectedAdapter.getItemCount());
        assertTrue(activity.maxDurationReached);
        assertTrue(activity.durationText.isActivated());
    }

    private static void tapRow(MediaActivity activity, int position) {
        // Needs a laid-out grid, because a position with no bound holder makes this call throw
        // NullPointerException.
        activity.galleryPresenter.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsPhotosAndReturnsThePick() throws Exception {
        photo1 = File.createTempFile("new", ".jpg");
        photo2 = File.createTempFile("old", ".jpg");
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Waits for three rows: the camera tile and the two photos.
        MediaActivity activity = openGrid(3);
        // camera tile, then the photos newest first
        assertEquals(3, activity.galleryPresenter.getRecyclerView().getAdapter().getItemCount());
        // Row 1 is photo1, the newer by DATE_ADDED, as the medias assertion below confirms.
        tapRow(activity, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.selectedAdapter.getItemCount());

        activity.nextButton.performClick();
        // Robolectric records the Intent the next button started instead of launching the publish
        // screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cyrano.openbox.activity.PublishActivity", started.getComponent().getClassName());
        ArrayList<String> medias = started.getStringArrayListExtra("medias");
        assertEquals(1, medias.size());
        assertEquals(photo1.getAbsolutePath(), medias.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraTileCaptureReachesThePublishScreen() throws Exception {
        // Only the camera tile at position 0 is tapped, so one row is enough.
        MediaActivity activity = openGrid(1);
        tapRow(activity, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALHCameraShotActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shot screen is built from the Intent the grid tried to start, after the permissions
        // are granted on the application.
        ALHCameraShotActivity shot = Robolectric.buildActivity(ALHCameraShotActivity.class, started).setup().get();
        CapturePresenterImpl presenter = (CapturePresenterImpl) shot.mPresenter;
        ((ShutterController) presenter.controller).shutterButton.performClick();

        // the GL thread's next frame: the renderer reads the camera and the drawn frame (no GL here)
        BeautyRenderer renderer = presenter.cameraView.getRenderer();
        // Calling the renderer's pair callback by hand delivers the camera frame and the drawn
        // frame, which completes the capture without GL.
        renderer.bitmapPairCallback.onPair(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertTrue(shot.isFinishing());
        // The publish Intent is read from the grid activity, so the capture result is started
        // there and not on the shot screen.
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cyrano.openbox.activity.PublishActivity", publish.getComponent().getClassName());
        // The captured frame must exist as a file at the path passed in outputImage.
        assertTrue(new File(publish.getStringExtra("outputImage")).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void animatedGifIsPickedAsVideoOfItsRunningTime() throws Exception {
        // a 1x1 GIF of two frames, 0.75 s each
        byte[] frame = {0x21, (byte) 0xF9, 4, 0, 75, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0};
        // The file is written as a header, two copies of the same frame block and a one-byte
        // trailer, which make up the two-frame GIF.
        File gif = File.createTempFile("anim", ".gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1});
            out.write(frame);
            out.write(frame);
            out.write(0x3B);
        }
        // The .gif name makes the provider report photo1 as image/gif, and its DATE_ADDED keeps it
        // newest, at row 1.
        photo1 = gif;
        photo2 = File.createTempFile("old", ".jpg");
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        MediaActivity activity = openGrid(3);
        // the user taps the GIF, the newest row after the camera tile
        tapRow(activity, 1);

        MediaItem picked = activity.selectedAdapter.getSelectedList().get(0);
        // The store lists it as an image, but the pick is typed "video" and lasts 2 × 750 ms =
        // 1500 ms.
        assertEquals("video", picked.mimeType);
        assertEquals(1500, picked.duration);
    }
}
