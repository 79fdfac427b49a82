/*
 * Maps bytes written to the resampled output onto progress 0.5 to 1.0; the durationUs it receives
 * is the expected output byte count, not a time.
 */
package app.audio.transcode;

public class DecodeProgressReporter implements CountingOutputStream.CountListener {

    public final AudioResampler resampler;
    public final long durationUs;

    public DecodeProgressReporter(AudioResampler resampler, long durationUs) {
        this.resampler = resampler;
        this.durationUs = durationUs;
    }

    @Override
    public void onCount(long count) {
        if (AudioResampler.getListener(resampler) != null) {
            // For example, 960,000 of 1,920,000 bytes gives 0.5 + 0.25 = 0.75.
            AudioResampler.getListener(resampler).onProgress(0.5f + (float) ((((double) count) / ((double) durationUs)) / 2.0d));
        }
    }


}
