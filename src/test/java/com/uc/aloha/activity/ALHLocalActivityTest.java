package com.uc.aloha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.beauty.ui.VideoTrimLayout;
import app.floatmenu.MenuAdapter;
import app.media2.MediaClip;
import app.publish.effectmenu.PublishView;
import app.ui.animation.EditorContainerView;
import app.ui.animation.StickerIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import video.timeline.VideoTimelineView;

/**
 * Local trim, opened by the album's "next" on a 20 s video (the album opened from the record screen): a dragged
 * handle sets the range, and "next" hands the clip with that range to the publish preview, which shows its effect menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ALHLocalActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** The toolbar button that sends the event. */
    private static View button(ViewGroup group, int event) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (Integer.valueOf(event).equals(child.getTag())) {
                return child;
            }
            View found = child instanceof ViewGroup ? button((ViewGroup) child, event) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The album, opened from the record screen, on a 20 s video in the media store: "next" on it, and the Intent it sends. */
    public static Intent albumNext(File video) throws Exception {
        ALHAlbumPreviewActivity album = ALHAlbumPreviewActivityTest.nextOnVideo(video, "20000");
        Intent[] trim = new Intent[1];
        waitFor(() -> (trim[0] = shadowOf(album).getNextStartedActivity()) != null);
        return trim[0];
    }

    /** The trim screen's "next", and the Intent it sends. */
    public static Intent trimNext(VideoTrimLayout screen) throws Exception {
        button(screen, 22).performClick();
        Intent[] publish = new Intent[1];
        waitFor(() -> (publish[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return publish[0];
    }

    @Test
    public void draggedRangeGoesToPublish() throws Exception {
        File video = File.createTempFile("local", ".mp4");
        Intent trim = albumNext(video);
        assertEquals(ALHLocalActivity.class.getName(), trim.getComponent().getClassName());
        ALHLocalActivity activity = Robolectric.buildActivity(ALHLocalActivity.class, trim).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoTrimLayout screen = activity.playerView;
        assertEquals(0L, screen.startTime);
        assertEquals(20000L, screen.endTime);

        // The user drags the left handle one frame cell and a half to the right.
        VideoTimelineView timeline = screen.playerView;
        float left = timeline.leftPx;
        touch(timeline, MotionEvent.ACTION_DOWN, left);
        touch(timeline, MotionEvent.ACTION_MOVE, left + timeline.frameWidthPx * 1.5f);
        touch(timeline, MotionEvent.ACTION_UP, left + timeline.frameWidthPx * 1.5f);
        // 20 s in 11 cells: a cell and a half is 2727 ms
        assertEquals(2727L, screen.startTime);
        assertEquals("17", screen.selectedCountView.getText().toString());

        Intent publish = trimNext(screen);
        assertEquals(ALHPublishActivity.class.getName(), publish.getComponent().getClassName());
        publish.setExtrasClassLoader(MediaClip.class.getClassLoader());
        MediaClip cut = publish.getParcelableExtra("video_info");
        assertEquals(video.getAbsolutePath(), cut.getPath());
        assertEquals(2727L, cut.getRangeStartMs());
        assertEquals(20000L, cut.getRangeEndMs());

        // The preview of a video (no template) offers filter, text, music, volume and rotate.
        ALHPublishActivity preview = Robolectric.buildActivity(ALHPublishActivity.class, publish).setup().get();
        EditorContainerView editor = (EditorContainerView) preview.publishController.playerView.modules[StickerIds.minId];
        MenuAdapter menu = ((PublishView) editor.mView).menuAdapter;
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            ids.add(menu.getItem(i).id);
        }
        assertEquals(Arrays.asList(4, 11, 5, 6, 14), ids);
    }

    @Test
    public void closedPreviewEndsItsSeekThread() throws Exception {
        ALHLocalActivity activity = Robolectric.buildActivity(ALHLocalActivity.class, albumNext(File.createTempFile("local", ".mp4"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ALHPublishActivity> preview = Robolectric.buildActivity(ALHPublishActivity.class, trimNext(activity.playerView)).setup();
        HandlerThread seek = preview.get().publishController.player.handlerThread;
        assertTrue(seek.isAlive());

        // the user leaves the preview
        preview.pause().stop().destroy();
        seek.join(2000);
        assertFalse(seek.isAlive());
    }

    @Test
    public void selectedLengthReadsAfterItsPrefix() throws Exception {
        ALHLocalActivity activity = Robolectric.buildActivity(ALHLocalActivity.class, albumNext(File.createTempFile("local", ".mp4"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoTrimLayout screen = activity.playerView;
        VideoTimelineView timeline = screen.playerView;
        touch(timeline, MotionEvent.ACTION_DOWN, timeline.leftPx);
        touch(timeline, MotionEvent.ACTION_UP, timeline.leftPx + timeline.frameWidthPx);
        shadowOf(Looper.getMainLooper()).idle();

        // the prefix, the count and the suffix, each right of the one before and all inside the row
        assertTrue(screen.selectedCountView.getLeft() >= screen.selectedPrefixView.getRight());
        assertTrue(screen.selectedSuffixView.getLeft() >= screen.selectedCountView.getRight());
        assertTrue(screen.selectedSuffixView.getRight() <= screen.controlsLayout.getWidth());
    }

    @Test
    public void setRangeEndHoldsWhenTheLeftHandleMoves() throws Exception {
        ALHLocalActivity activity = Robolectric.buildActivity(ALHLocalActivity.class, albumNext(File.createTempFile("local", ".mp4"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoTrimLayout screen = activity.playerView;
        VideoTimelineView timeline = screen.playerView;
        // a range ending after five of the 20 s video's cells, then a drag of the left handle by one cell
        long end = timeline.frameDurationMs * 5;
        timeline.setRange(0, end);
        waitFor(() -> screen.endTime == end);
        touch(timeline, MotionEvent.ACTION_DOWN, timeline.leftPx);
        touch(timeline, MotionEvent.ACTION_MOVE, timeline.leftPx + timeline.frameWidthPx);
        touch(timeline, MotionEvent.ACTION_UP, timeline.leftPx);
        assertEquals(timeline.frameDurationMs, screen.startTime);
        assertEquals(end, screen.endTime);
    }
}
