package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.beauty.ui.GalleryItemClickListener;
import app.beauty.ui.LabelListListener;
import app.beauty.ui.MovieMakerView;
import app.media3.album.MediaAlbum;
import app.pool.EventBundle;
import app.video.template.TemplateConfig;

import com.uc.aloha.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Photo movie: tapped album photos join the selection, and "make movie" with one photo asks for more (the GL export itself can't run here). */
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
}
