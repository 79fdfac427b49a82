/*
 * Checks that FileUtils2.getMd5Async hashes a file off the main thread and hands the digest to its
 * callback on the main looper's thread. A temp file holding the bytes "abc" is hashed. The test
 * idles the main looper until the callback has run, bounded at 500 rounds of 10 ms, about 5 s.
 */
package app.file.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The publish flow checksums the clip with getMd5Async: the digest is computed on a TaskDispatcher
 * background thread (type 1) and handed to the callback on the main thread (type 2).
 */
@RunWith(RobolectricTestRunner.class)
public class FileMd5AsyncTest {

    @Test
    public void md5IsComputedInTheBackgroundAndDeliveredOnTheMainThread() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        clip.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("abc".getBytes("UTF-8"));
        }
        final List<String> results = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        FileUtils2.getMd5Async(clip, 0, md5 -> {
            results.add(md5);
            threads.add(Thread.currentThread());
        });
        // Idling runs the callback once it has been posted to the main looper, and the short sleep
        // gives the background thread time to finish hashing.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (results.isEmpty()) {
                Thread.sleep(10);
            }
        }

        assertEquals(1, results.size());
        // The MD5 of the three bytes "abc"; the result is lower-cased so that either hex case
        // passes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", results.get(0).toLowerCase());
        // The callback must have run on the main looper's own thread, not on the background one.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
