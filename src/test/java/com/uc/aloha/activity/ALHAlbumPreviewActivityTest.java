package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import app.beauty.ui.MovieMakerView;
import app.media2.MediaClip;
import app.net.okhttp.PublishLauncher;
import app.video.template.TemplateConfig;

import com.uc.aloha.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Album, on the media store's videos and photos: "next" on a video opens the trim screen; tapped photos join the movie selection, and "make movie" with one photo asks for more (the GL export itself can't run here). */
@RunWith(RobolectricTestRunner.class)
public class ALHAlbumPreviewActivityTest {

    /** The device's media store: keeps the rows put into it, by table. */
    public static class MediaStoreProvider extends ContentProvider {
        final List<Uri> tables = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                if (tables.get(i).equals(uri)) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        row[c] = rows.get(i).get(projection[c]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            tables.add(uri);
            rows.add(values);
            return Uri.withAppendedPath(uri, "" + rows.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Puts a file in the media store's table. */
    private static void putInStore(Uri table, File file, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns._ID, file.getName().hashCode());
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void selectsPhotosAndNeedsTwoForAMovie() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            photos.add(File.createTempFile("photo" + i, ".jpg"));
            putInStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.get(i), 0);
        }
        Intent intent = new Intent().putExtra("config", new TemplateConfig());
        ALHAlbumPreviewActivity activity = Robolectric.buildActivity(ALHAlbumPreviewActivity.class, intent).setup().get();
        MovieMakerView view = activity.contentView;
        view.imageTabText.performClick();
        waitFor(() -> MovieMakerView.getImageGrid(view).getAdapterCount() == 3);
        assertEquals(3, MovieMakerView.getImageGrid(view).getAdapterCount());

        MovieMakerView.getImageGrid(view).gridView.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, MovieMakerView.getImagePager(view).getViewPagerItemCount());
        assertEquals(photos.get(2).getAbsolutePath(), MovieMakerView.getImagePager(view).getImageList().get(0));

        MovieMakerView.getStepBar(view).getBtnNextStep().performClick();
        assertEquals(activity.getString(R.string.album_image_min_limit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Puts a video in the media store as 20 s long, its file of the given length, opens the album as the
     * record screen does, waits for the album to pick the video and taps "next".
     */
    private static ALHAlbumPreviewActivity nextOnVideo(File video, String durationMs) throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        putInStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 20000);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), 9, durationMs);
        Intent intent = new Intent().putExtra("config", PublishLauncher.getInstance().createDefaultConfig());
        ALHAlbumPreviewActivity activity = Robolectric.buildActivity(ALHAlbumPreviewActivity.class, intent).setup().get();
        waitFor(() -> MovieMakerView.getCurrentVideo(activity.contentView) != null);
        MovieMakerView.getStepBar(activity.contentView).getBtnNextStep().performClick();
        return activity;
    }

    @Test
    public void nextOnAVideoOpensTheTrimScreen() throws Exception {
        File video = File.createTempFile("album", ".mp4");
        ALHAlbumPreviewActivity activity = nextOnVideo(video, "20000");
        Intent[] trim = new Intent[1];
        waitFor(() -> (trim[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ALHLocalActivity.class.getName(), trim[0].getComponent().getClassName());
        trim[0].setExtrasClassLoader(MediaClip.class.getClassLoader());
        assertEquals(video.getAbsolutePath(), ((MediaClip) trim[0].getParcelableExtra("video_info")).getPath());
        assertNotNull(Robolectric.buildActivity(ALHLocalActivity.class, trim[0]).setup().get().playerView);
    }

    @Test
    public void tooShortVideoSaysSo() throws Exception {
        ALHAlbumPreviewActivity activity = nextOnVideo(File.createTempFile("short", ".mp4"), "1000");
        String expected = String.format(activity.getString(R.string.select_video_fail2), 2);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
