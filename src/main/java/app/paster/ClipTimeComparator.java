/*
 * Orders clips by their start time as the Recorder reports it, so that sorting a clip list with
 * this comparator arranges the clips in timeline order.
 */
package app.paster;

import com.aliyun.svideo.sdk.internal.common.project.Clip;

import java.util.Comparator;

public class ClipTimeComparator implements Comparator<Clip> {
    public final Recorder recorder;

    public ClipTimeComparator(Recorder recorder) {

        this.recorder = recorder;
    }

    public int compare(Clip lhs, Clip rhs)
    {
        // The long difference is reduced to -1, 0 or 1 rather than cast to int, so the sign
        // survives the narrowing; for example, 5000 - 3000 gives 1.
        long duration = Recorder.getClipStartTime(recorder, lhs) - Recorder.getClipStartTime(recorder, rhs);
        if (duration == 0) {
            return 0;
        } else if (duration > 0) {
            return 1;
        } else {
            return -1;
        }
    }
}
