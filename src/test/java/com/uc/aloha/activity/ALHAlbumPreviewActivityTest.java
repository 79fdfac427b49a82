/*
 * Opens the album screen the way a user does, from the launcher's publish button through the video
 * choice and the record screen, over a media store filled by the test. MediaStoreProvider stands
 * in for the device's media store; it must be registered under MediaStore.AUTHORITY before
 * putInStore adds rows, and each table URI then returns only its own rows. openAlbum and
 * nextOnVideo are public and static so other tests can reuse the same path to the album. The tests
 * check the photo tab and its too-few-photos toast, that a cut which cannot start can be tried
 * again, and that a video whose file is shorter than its store row is refused with a toast.
 */
package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import app.account.Session;
import app.beauty.ui.MovieMakerView;
import app.beauty.ui.PasterPanel;
import app.comment.dialog.PublishChoiceDialog;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.login.MainTabFragment;

import com.cyrano.openbox.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Album, opened by the record screen's album button, on the media store's videos and photos: a too short video can't go on to the trim screen; tapped photos join the movie selection, and "make movie" with one photo asks for more (the GL export itself can't run here). */
@RunWith(RobolectricTestRunner.class)
public class ALHAlbumPreviewActivityTest {

    /** The device's media store: keeps the rows put into it, by table. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Parallel to rows: entry i of tables is the URI under which rows[i] was inserted.
         */
        final List<Uri> tables = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Returns, in insertion order, every row inserted under exactly this URI, with the columns
         * in the projection's order. A column the row lacks comes back null. Selection, arguments
         * and sort order are ignored.
         */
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

        /**
         * Keeps every insert, duplicates included, and never replaces an existing row.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            tables.add(uri);
            rows.add(values);
            // The returned URI ends with the running count of all inserts across tables. For
            // example, the third photo inserted gives its table URI plus "/3".
            return Uri.withAppendedPath(uri, "" + rows.size());
        }

        /**
         * The remaining operations are stubs: no type, and nothing deleted or updated.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Puts a file in the media store's table. */
    public static void putInStore(Uri table, File file, long durationMs) {
        // The _ID is the hash of the file name, so two files with the same name get the same id.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns._ID, file.getName().hashCode());
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        // Goes through the app's resolver, so it reaches MediaStoreProvider only once
        // setupContentProvider has registered it for the media store authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signed in: publish on the launcher's tab bar, then 视频, then the record screen's album button. */
    public static ALHAlbumPreviewActivity openAlbum() {
        // A signed-in session and the camera, audio and storage grants come first. Without them
        // the launcher and record screens may not lead on to the album.
        Session.fromTokens("tok", "ext");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling after each step lets posted work run, for example attaching the tab fragment or
        // showing the choice dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((MainTabFragment) launcher.get().getTopFragment()).publishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PublishChoiceDialog) ShadowDialog.getLatestDialog()).videoButton.performClick();
        Intent record = shadowOf(launcher.get()).getNextStartedActivity();
        // The launcher is closed once it has started the record screen, so only the record screen
        // remains.
        launcher.pause().stop().destroy();
        ALHCameraRecordActivity camera = Robolectric.buildActivity(ALHCameraRecordActivity.class, record).setup().get();
        View albumButton = ((PasterPanel) camera.recordView.playerView).albumMenuItem;
        // The album button must be visible on the record screen before it is tapped.
        assertEquals(View.VISIBLE, albumButton.getVisibility());
        albumButton.performClick();
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertEquals(ALHAlbumPreviewActivity.class.getName(), album.getComponent().getClassName());
        return Robolectric.buildActivity(ALHAlbumPreviewActivity.class, album).setup().get();
    }

    @Test
    public void selectsPhotosAndNeedsTwoForAMovie() throws Exception {
        // The provider must exist before the photos are stored, since putInStore writes through
        // the resolver.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            photos.add(File.createTempFile("photo" + i, ".jpg"));
            putInStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.get(i), 0);
        }
        ALHAlbumPreviewActivity activity = openAlbum();
        MovieMakerView view = activity.contentView;
        // The image tab has to be chosen before the grid loads the three photo rows.
        view.imageTabText.performClick();
        waitFor(() -> MovieMakerView.getImageGrid(view).getAdapterCount() == 3);
        assertEquals(3, MovieMakerView.getImageGrid(view).getAdapterCount());

        // Clicks position 2 with id 2, the third stored photo, which the pager must then hold as
        // its only image.
        MovieMakerView.getImageGrid(view).gridView.performItemClick(null, 2, 2);
        // Advances the main looper's clock by 200 ms so delayed work from the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, MovieMakerView.getImagePager(view).getViewPagerItemCount());
        assertEquals(photos.get(2).getAbsolutePath(), MovieMakerView.getImagePager(view).getImageList().get(0));

        // "Next" with one selected photo must not go on. It shows the album_image_min_limit toast
        // instead.
        MovieMakerView.getStepBar(view).getBtnNextStep().performClick();
        assertEquals(activity.getString(R.string.album_image_min_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCutCanBeTriedAgain() throws Exception {
        ALHAlbumPreviewActivity activity = openAlbum();
        // an unreadable 20 s movie, as the photo-movie export hands it on when it ends (no GL here)
        File movie = File.createTempFile("movie", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(movie.getAbsolutePath(), 9, "20000");
        // Two rounds: the second proves the failure of the first leaves the screen able to show
        // the cut dialog again.
        for (int attempt = 0; attempt < 2; attempt++) {
            // Taken before the event so that a new dialog can be told apart by identity.
            Dialog before = ShadowDialog.getLatestDialog();
            EventBundle done = EventBundle.obtain();
            done.put(EventKeys.KEY_TEXT, movie.getAbsolutePath());
            done.put(EventKeys.KEY_VALUE, true);
            done.put(EventKeys.PATH, "");
            // Sends the export's completion event straight to the view's listener, with the movie
            // path, true and an empty path.
            MovieMakerView.getEventListener(activity.contentView).isEquivalent(86, done, null);
            // the cut dialog shows, and closes when the cut can't start
            waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
            assertNotSame("cut dialog of attempt " + attempt, before, ShadowDialog.getLatestDialog());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Puts a video in the media store as 20 s long, its file of the given length, opens the album
     * from the record screen, waits for the album to pick the video and taps "next".
     */
    public static ALHAlbumPreviewActivity nextOnVideo(File video, String durationMs) throws Exception {
        // Each call registers the provider afresh and stores one video row claiming 20 s.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        putInStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 20000);
        // The file's own metadata gets durationMs, so the store's 20 s and the file can disagree.
        // tooShortVideoSaysSo uses that with 1000.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), 9, durationMs);
        ALHAlbumPreviewActivity activity = openAlbum();
        // "Next" only makes sense once the album has picked a current video from the store.
        waitFor(() -> MovieMakerView.getCurrentVideo(activity.contentView) != null);
        MovieMakerView.getStepBar(activity.contentView).getBtnNextStep().performClick();
        return activity;
    }

    @Test
    public void tooShortVideoSaysSo() throws Exception {
        // The store says 20 s but the file's metadata says 1000, and "next" is refused on the
        // file's value.
        ALHAlbumPreviewActivity activity = nextOnVideo(File.createTempFile("short", ".mp4"), "1000");
        // The expected toast is select_video_fail2 formatted with 2, built the same way the
        // screen's text is checked.
        String expected = String.format(activity.getString(R.string.select_video_fail2), 2);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // No trim screen is started for the too-short video.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
