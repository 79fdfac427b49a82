package d.m.a.n.f.model;

/**
 * The slow-motion time effect: the range [startUs, startUs + durationUs) of the video lasts
 * {@link #factor} times as long; frames after it move back by the added time. Times are in
 * microseconds. Example: range 1,000,000 + 1,000,000 at factor 2 puts the frame at 1,500,000 at
 * 2,000,000 and the frame at 3,000,000 at 4,000,000.
 */
public class Timestamp {
    public long startUs;
    public long durationUs;
    public float factor = 2f;
    /**
     * Output time of the last frame written.
     */
    public long lastUs = -1;

    public Timestamp() {
    }

    public Timestamp(long startUs, long durationUs, float factor) {
        this.startUs = Math.max(0, startUs);
        this.durationUs = Math.max(0, durationUs);
        this.factor = factor < 1f ? 1f : factor;
    }

    /**
     * Maps the time of a source frame to its output time.
     */
    public long scale(long clockrate) {
        if (clockrate <= startUs) {
            return clockrate;
        }
        long end = startUs + durationUs;
        if (clockrate < end) {
            return startUs + (long) ((clockrate - startUs) * factor);
        }
        return clockrate + (long) (durationUs * (factor - 1f));
    }

    /**
     * The output time of a frame about to be written. scale keeps the order of frames, so
     * reordered (B-)frames stay in their order too.
     */
    public long onFrame(long ptsUs) {
        lastUs = scale(ptsUs);
        return lastUs;
    }

    public void reset() {
        lastUs = -1;
    }

    /**
     * The length of a clip of sourceDurationUs with the range slowed.
     */
    public long getOutputDuration(long sourceDurationUs) {
        return scale(sourceDurationUs);
    }

    public Timestamp copy() {
        return new Timestamp(startUs, durationUs, factor);
    }
}
