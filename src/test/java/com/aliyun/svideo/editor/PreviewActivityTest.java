/*
 * Writes three 4x4 PNG files to the cache directory and opens PreviewActivity on the second one
 * through the imageList and position extras. It checks that the pager holds all three pages and
 * starts at index 1. It then checks that a single tap on a page finishes the activity.
 */
package com.aliyun.svideo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void showsImagesFromTheClickedOneAndClosesOnTap() throws Exception {
        // Each of a, b and c becomes a real 4x4 ARGB PNG at quality 100, so the list holds
        // absolute paths to files that exist, in that order.
        ArrayList<String> images = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c")) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putStringArrayListExtra("imageList", images);
        intent.putExtra("position", 1);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());

        // Child 0 is whichever page the pager has attached first; the up event comes 50 ms after
        // the down at the same point (50, 50), so together they make one tap.
        View page = activity.viewPager.getChildAt(0);
        // a single tap (the page zooms, so the click comes 250 ms after the tap)
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Running 600 ms of main-looper time covers the 250 ms delay before the click, and the tap
        // must then have called finish().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }
}
