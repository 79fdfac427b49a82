package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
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

/** Local trim: the first range is capped at the limit; a chosen range is cut and handed to the publish screen with its bounds. */
@RunWith(RobolectricTestRunner.class)
public class ALHLocalActivityTest {

    @Test
    public void chosenRangeGoesToPublish() throws Exception {
        File video = File.createTempFile("local", ".mp4");
        MediaClip clip = new MediaClip();
        clip.setPath(video.getAbsolutePath());
        TemplateConfig config = new TemplateConfig();
        config.setExportBitrate(15000);
        Intent intent = new Intent().putExtra("config", config)
                .putExtra("video_info", clip).putExtra("local_duration", 20000);
        ALHLocalActivity activity = Robolectric.buildActivity(ALHLocalActivity.class, intent).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // The first range of a 20 s video is capped at the 15 s limit.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, activity.playerView.startTime);
        assertEquals(15000L, activity.playerView.endTime);

        // The user drags the handles to 3.0 s .. 12.8 s (the timeline's range event).
        EventBundle range = EventBundle.obtain();
        range.put(EventKeys.ARG_FIRST, 3000L);
        range.put(EventKeys.ARG_SECOND, 12800L);
        range.put(EventKeys.KEY_ARG3, true);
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
