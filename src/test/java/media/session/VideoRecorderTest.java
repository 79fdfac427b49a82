/*
 * Passes a progress value of 2000 through MuxerProgressListener into an initialized recorder. It
 * checks that the listener logs exactly one progress event with that value and no finished event.
 * Events logs only the callbacks that bear on the limit and stubs the rest.
 */
package media.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recorder's duration limit: a segment under the 60 s maximum keeps recording.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {

    /**
     * Only combine errors, file, error, progress and finished are logged; requestSavePath returns
     * null.
     */
    static class Events implements RecordListener {
        final List<String> events = new ArrayList<>();

        @Override public void onCombineError(int error) { events.add("combineError"); }
        @Override public void onFileReady(String path) { events.add("file"); }
        @Override public void onError(int errCode) { events.add("error"); }
        @Override public void onProgress(long time) { events.add("progress:" + time); }
        @Override public void onPrepared() { }
        @Override public void onStateChanged(boolean isRecording) { }
        @Override public void onRecordFinished() { events.add("finished"); }
        @Override public void onRecordStart() { }
        @Override public void onSegmentsCleared() { }
        @Override public String requestSavePath() { return null; }
    }

    @Test
    public void aShortSegmentDoesNotReachTheMaximumDuration() {
        VideoRecorder recorder = new VideoRecorder(RuntimeEnvironment.getApplication());
        Events listener = new Events();
        recorder.setListener(listener);
        recorder.init();

        // The value is expected to reach the recorder's listener unchanged.
        new MuxerProgressListener(recorder).onProgress(2000);
        // Drained so anything posted to the main thread has run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // No "finished" event, which would mean the limit had been reached.
        assertEquals(Arrays.asList("progress:2000"), listener.events);
    }
}
