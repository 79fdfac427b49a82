package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.event.EventKeys;
import app.media2.MediaClip;
import app.pool.EventBundle;
import app.video.template.TemplateConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Local trim: an empty range cuts nothing; a chosen range is cut and handed to the publish screen with its bounds. */
@RunWith(RobolectricTestRunner.class)
public class ALHLocalActivityTest {

    @Test
    public void chosenRangeGoesToPublish() throws Exception {
        File video = File.createTempFile("local", ".mp4");
        MediaClip clip = new MediaClip();
        clip.setPath(video.getAbsolutePath());
        Intent intent = new Intent().putExtra("config", new TemplateConfig())
                .putExtra("video_info", clip).putExtra("local_duration", 20000);
        ALHLocalActivity activity = Robolectric.buildActivity(ALHLocalActivity.class, intent).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // No range chosen yet (0..0): the confirm does nothing.
        activity.playerView.isEquivalent(22, null, null);
        assertNull(ShadowDialog.getLatestDialog());

        EventBundle range = EventBundle.obtain();
        range.put(EventKeys.ARG_FIRST, 3000L);
        range.put(EventKeys.ARG_SECOND, 12800L);
        activity.playerView.isEquivalent(23, range, null);
        assertEquals("9", activity.playerView.selectedCountView.getText().toString());

        activity.playerView.isEquivalent(22, null, null);
        Intent publish = null;
        for (int i = 0; i < 100 && publish == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            publish = app.getNextStartedActivity();
        }
        assertEquals(ALHPublishActivity.class.getName(), publish.getComponent().getClassName());
        publish.setExtrasClassLoader(MediaClip.class.getClassLoader());
        MediaClip cut = publish.getParcelableExtra("video_info");
        assertEquals(video.getAbsolutePath(), cut.getPath());
        assertEquals(3000L, cut.getRangeStartMs());
        assertEquals(12800L, cut.getRangeEndMs());
    }
}
