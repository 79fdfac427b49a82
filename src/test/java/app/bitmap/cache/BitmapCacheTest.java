/*
 * Requests the frame at 1000 from an empty temp file, which has no video track, and expects the
 * listener's onNoFrame. Polling with main-looper idles lets the answer posted there arrive.
 */
package app.bitmap.cache;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timeline thumbnails: a frame request is answered with a frame or a miss. */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void videoWithoutVideoTrackAnswersWithAMiss() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        BitmapCache cache = new BitmapCache(120, 160, video.getAbsolutePath());
        AtomicBoolean missed = new AtomicBoolean();
        cache.requestBitmap(1000, new FrameLoader.FrameListener() {
            @Override public void onFrame(Bitmap frame, long time) { }
            @Override public void onNoFrame() { missed.set(true); }
        });
        // Up to 100 rounds, 20 ms apart, about 2 s, wait for the miss before the assertion.
        for (int i = 0; i < 100 && !missed.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // stop is called before the assertion, so the cache's work ends even when the check fails.
        cache.stop();
        assertTrue(missed.get());
    }
}
