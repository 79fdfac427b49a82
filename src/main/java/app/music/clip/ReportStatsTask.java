/*
 * UI-thread job that logs cut cost time with the source and clip durations, their sizes in
 * megabytes and the clip's reduced aspect ratio.
 */
package app.music.clip;

import app.net.util.MathUtils;
import app.media2.MediaClip;
import app.analytics2.EventLogger;

public class ReportStatsTask implements Runnable {
    public final VideoCutter cutter;
    public final MediaClip mediaClip;
    public final long sourceDuration;
    public final int sourceSizeMb;
    public final long elapsedMillis;

    public ReportStatsTask(VideoCutter videoCutter, MediaClip clip, long duration, int sizeMb, long elapsed) {
        this.cutter = videoCutter;
        this.mediaClip = clip;
        this.sourceDuration = duration;
        this.sourceSizeMb = sizeMb;
        this.elapsedMillis = elapsed;
    }

    @Override
    public void run() {
        // Both sides must be positive because each is divided by their gcd; for 720x1280 the gcd
        // is 80, which gives the label 9:16.
        if (this.mediaClip.getWidth() > 0 && this.mediaClip.getHeight() > 0) {
            int gcd = MathUtils.gcd(this.mediaClip.getWidth(), this.mediaClip.getHeight());
            // Clip size is truncated to whole megabytes in the same way as the source size.
            EventLogger.reportCutCostTime(this.sourceDuration, this.mediaClip.getDuration(), this.sourceSizeMb, (int) ((this.mediaClip.getSize() / 1024.0f) / 1024.0f), (this.mediaClip.getWidth() / gcd) + ":" + (this.mediaClip.getHeight() / gcd), this.elapsedMillis);
        }
    }
}
