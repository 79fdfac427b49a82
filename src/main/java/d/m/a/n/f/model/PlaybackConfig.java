package d.m.a.n.f.model;

/**
 * The repeat time effect: the range [startUs, startUs + durationUs) of the video plays
 * {@link #times} times in a row, then the rest follows. Times are in microseconds of the clip
 * being played or exported.
 * <p>
 * Readers go through the frames in order and ask {@link #onFrame(long)} about each one. When it
 * answers true the reader jumps back to the start of the range and reports where it landed with
 * {@link #onSeek(long)}; every frame is then written at {@link #apply(long)}, which adds the time
 * the repeats so far have taken. Example: range 1,000,000 + 500,000, times 3, a frame at 1,600,000
 * triggers the first jump; after two jumps the frame at 1,600,000 is written at 2,600,000.
 */
public class PlaybackConfig {

    /**
     * Two speed multipliers, ascending; valid indices are 0 and 1.
     */
    public static final float SPEEDS[] = {1.5f, 2f};

    /**
     * Start of the repeated range.
     */
    public long startUs;
    /**
     * Length of the repeated range.
     */
    public long durationUs;
    /**
     * How often the range plays in all, the first pass included.
     */
    public int times = 3;
    /**
     * Jumps back done so far.
     */
    public int jumpCount;
    /**
     * Added to the time of every frame written in the current pass.
     */
    public long offsetUs;

    public PlaybackConfig() {
    }

    public PlaybackConfig(long startUs, long durationUs, int times) {
        this.startUs = Math.max(0, startUs);
        this.durationUs = Math.max(0, durationUs);
        this.times = Math.max(1, times);
    }

    /**
     * Back to the first pass: no jump done, no offset.
     */
    public void reset() {
        jumpCount = 0;
        offsetUs = 0;
    }

    /**
     * The end of the whole clip was reached; the next play-through repeats the range again.
     */
    public void restart() {
        reset();
    }

    /**
     * Length of the repeated range.
     */
    public long getDuration() {
        return durationUs;
    }

    public long getEndUs() {
        return startUs + durationUs;
    }

    /**
     * The jumps back done so far, 0 during the first pass.
     */
    public int getJumpCount() {
        return jumpCount;
    }

    /**
     * The length of a clip of sourceDurationUs with the range repeated.
     */
    public long getOutputDuration(long sourceDurationUs) {
        if (durationUs <= 0 || startUs >= sourceDurationUs) {
            return sourceDurationUs;
        }
        long range = Math.min(getEndUs(), sourceDurationUs) - startUs;
        return sourceDurationUs + range * (times - 1);
    }

    /**
     * True when the frame at ptsUs lies past the range while jumps remain: the frame is not
     * written in this pass and the reader goes back to startUs.
     */
    public boolean onFrame(long ptsUs) {
        return durationUs > 0 && jumpCount < times - 1 && ptsUs >= getEndUs();
    }

    /**
     * The reader went back and goes on from seekedUs (a key frame at or before startUs).
     * The next frame written follows the end of the pass just played.
     */
    public void onSeek(long seekedUs) {
        offsetUs += getEndUs() - Math.min(seekedUs, startUs);
        jumpCount++;
    }

    /**
     * The output time of a frame at ptsUs in the current pass.
     */
    public long apply(long ptsUs) {
        return ptsUs + offsetUs;
    }

    public PlaybackConfig copy() {
        PlaybackConfig config = new PlaybackConfig(startUs, durationUs, times);
        config.jumpCount = jumpCount;
        config.offsetUs = offsetUs;
        return config;
    }


}
