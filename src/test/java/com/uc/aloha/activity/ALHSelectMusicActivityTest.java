package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.cache.CachePathUtil;
import app.effect.model.MusicMaterial;
import app.event.EventKeys;
import app.music.clip.ListLoadCallback;
import app.net.request.Result;
import app.pool.EventBundle;
import app.tab.ui.TabContentView;
import app.video.template.TemplateConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Music picker: a loaded page lists the tracks in the hot tab, and "use" on a cached track returns it as the result. */
@RunWith(RobolectricTestRunner.class)
public class ALHSelectMusicActivityTest {

    @Test
    public void listsMusicAndReturnsTheChosenTrack() throws Exception {
        Intent intent = new Intent().putExtra("config", new TemplateConfig());
        ActivityController<ALHSelectMusicActivity> controller = Robolectric.buildActivity(ALHSelectMusicActivity.class, intent).setup();
        ALHSelectMusicActivity activity = controller.get();

        Result<String> page = new Result<>();
        page.setResult("{\"data\":{\"total_count\":2,\"materials\":["
                + "{\"material_id\":\"m1\",\"type\":1,\"title\":\"One\",\"download_url\":\"http://cdn.example/m1.mp3\"},"
                + "{\"material_id\":\"m2\",\"type\":1,\"title\":\"Two\",\"download_url\":\"http://cdn.example/m2.mp3\"}]}}");
        new ListLoadCallback(activity.musicController, 1).onResult(page);

        TabContentView hot = activity.musicController.view.findTabView(1);
        assertEquals(2, hot.mAdapter.getCount());

        // The chosen track is already in the music cache, so it is returned without a download.
        MusicMaterial chosen = hot.items.get(1);
        File cached = new File(CachePathUtil.getMusicPathForWrite(chosen.getId()));
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[]{1, 2, 3});
        out.close();
        EventBundle use = EventBundle.obtain();
        use.put(EventKeys.VALUE, chosen);
        hot.isEquivalent(24, use, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MusicMaterial returned = shadowOf(activity).getResultIntent().getParcelableExtra("music");
        assertEquals("m2", returned.getId());
    }
}
