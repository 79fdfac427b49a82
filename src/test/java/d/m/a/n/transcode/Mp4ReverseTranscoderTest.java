/*
 * Puts a transcoder into the state of a running transcode with both tracks by setting its fields
 * directly. It then makes the end-of-stream call followed by a finish call with false. After the
 * main looper is drained, it checks that the listener heard only "interrupted".
 */
package d.m.a.n.transcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The transcoder's end of a run: one callback once both tracks are done. */
@RunWith(RobolectricTestRunner.class)
public class Mp4ReverseTranscoderTest {

    @Test
    public void interruptedVideoThenFinishedAudioReportsInterrupted() {
        Mp4ReverseTranscoder transcoder = new Mp4ReverseTranscoder(RuntimeEnvironment.getApplication());
        StringBuilder calls = new StringBuilder();
        // Each callback appends one word, so the string shows both which callbacks ran and how
        // often.
        transcoder.setListener(new Mp4ReverseTranscoder.TranscodeListener() {
            @Override public void onFinished() { calls.append("finished "); }
            @Override public void onProgress(int percent) { }
            @Override public void onInterrupted() { calls.append("interrupted "); }
        });
        // A running transcode with both tracks, as start() leaves it.
        transcoder.hasVideo = true;
        transcoder.hasAudio = true;
        transcoder.finish = false;
        transcoder.videoEncodeDone = false;
        transcoder.audioDone = false;
        transcoder.pendingAudioInfos = new LinkedList<>();
        transcoder.pendingAudioBuffers = new LinkedList<>();

        // The two calls are made in this order, end of stream first and then the finish with
        // false.
        transcoder.onEndOfStream(true);
        transcoder.onFinished(false);
        // Drains anything posted to the main looper so that posted callbacks have run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        // Expects exactly one callback, "interrupted", and no "finished".
        assertEquals("interrupted ", calls.toString());
    }
}
