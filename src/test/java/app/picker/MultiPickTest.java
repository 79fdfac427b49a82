/*
 * Starts a multi-select image picker through SelectorDelegate and checks the intent it launched
 * for a result. It then feeds back a result whose ClipData holds two file URIs. The handler must
 * receive both as MediaInfo entries, in clip order, with their absolute paths.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import app.media.MediaInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Multi-pick: opens the system's content picker and hands the picked files to the result handler. */
@RunWith(RobolectricTestRunner.class)
public class MultiPickTest {

    @Test
    public void pickedImagesReachTheHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<List<MediaInfo>> picked = new AtomicReference<>();
        SelectorDelegate.create(activity).createMultiPicker(MediaType2.IMAGE).setMultiSelect(true)
                .start((resultCode, items) -> picked.set(items));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Real temporary files, so the returned paths point at files that exist.
        File first = File.createTempFile("pick1", ".jpg");
        File second = File.createTempFile("pick2", ".png");
        // The label is empty. The first URI goes in when the clip is built and the second as an
        // added item, giving two items.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(first));
        clip.addItem(new ClipData.Item(Uri.fromFile(second)));
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivered with the same intent that was started, so the result is routed back to the
        // request that launched the picker.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);

        assertEquals(2, picked.get().size());
        assertEquals(first.getAbsolutePath(), picked.get().get(0).getPath());
        assertEquals(second.getAbsolutePath(), picked.get().get(1).getPath());
    }
}
