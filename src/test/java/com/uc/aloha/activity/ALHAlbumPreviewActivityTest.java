package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.beauty.ui.GalleryItemClickListener;
import app.beauty.ui.LabelListListener;
import app.beauty.ui.MovieMakerView;
import app.media2.MediaClip;
import app.media3.album.MediaAlbum;
import app.music.clip.ListResultCallback;
import app.net.okhttp.PublishLauncher;
import app.pool.EventBundle;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Album: "next" on a video opens the trim screen; tapped photos join the movie selection, and "make movie" with one photo asks for more (the GL export itself can't run here). */
@RunWith(RobolectricTestRunner.class)
public class ALHAlbumPreviewActivityTest {

    @Test
    public void selectsPhotosAndNeedsTwoForAMovie() {
        Intent intent = new Intent().putExtra("config", new TemplateConfig());
        ALHAlbumPreviewActivity activity = Robolectric.buildActivity(ALHAlbumPreviewActivity.class, intent).setup().get();
        MovieMakerView view = activity.contentView;
        MovieMakerView.doShowImageTab(view);

        List<MediaAlbum> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MediaAlbum photo = new MediaAlbum();
            photo.id = i;
            photo.imagePath = "/sdcard/DCIM/p" + i + ".jpg";
            photos.add(photo);
        }
        new LabelListListener(view).onResult(photos, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, MovieMakerView.getImageGrid(view).getAdapterCount());

        GalleryItemClickListener taps = new GalleryItemClickListener(view);
        taps.onItemClick(MovieMakerView.getImageGrid(view).gridView, null, 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, MovieMakerView.getImagePager(view).getViewPagerItemCount());
        assertEquals("/sdcard/DCIM/p2.jpg", MovieMakerView.getImagePager(view).getImageList().get(0));

        view.isEquivalent(86, EventBundle.obtain(), null);
        assertEquals(activity.getString(R.string.album_image_min_limit), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the album as the record screen does, picks a video of the given length and taps "next". */
    private static ALHAlbumPreviewActivity nextOnVideo(File video, String durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), 9, durationMs);
        Intent intent = new Intent().putExtra("config", PublishLauncher.getInstance().createDefaultConfig());
        ALHAlbumPreviewActivity activity = Robolectric.buildActivity(ALHAlbumPreviewActivity.class, intent).setup().get();
        MediaAlbum item = new MediaAlbum();
        item.videoPath = video.getAbsolutePath();
        item.duration = durationMs;
        List<MediaAlbum> videos = new ArrayList<>();
        videos.add(item);
        new ListResultCallback(activity.presenter).onResult(videos, true);
        shadowOf(Looper.getMainLooper()).idle();
        MovieMakerView.getStepBar(activity.contentView).getBtnNextStep().performClick();
        return activity;
    }

    @Test
    public void nextOnAVideoOpensTheTrimScreen() throws Exception {
        File video = File.createTempFile("album", ".mp4");
        ALHAlbumPreviewActivity activity = nextOnVideo(video, "20000");
        Intent trim = null;
        for (int i = 0; i < 100 && trim == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            trim = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ALHLocalActivity.class.getName(), trim.getComponent().getClassName());
        trim.setExtrasClassLoader(MediaClip.class.getClassLoader());
        assertEquals(video.getAbsolutePath(), ((MediaClip) trim.getParcelableExtra("video_info")).getPath());
        assertNotNull(Robolectric.buildActivity(ALHLocalActivity.class, trim).setup().get().playerView);
    }

    @Test
    public void tooShortVideoSaysSo() throws Exception {
        ALHAlbumPreviewActivity activity = nextOnVideo(File.createTempFile("short", ".mp4"), "1000");
        String expected = String.format(activity.getString(R.string.select_video_fail2), 2);
        for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
