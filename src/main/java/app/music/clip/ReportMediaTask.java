/*
 * Logs the cost of a merge with the clip's duration, its size in whole megabytes, the type and the
 * timestamp.
 */
package app.music.clip;

import app.media2.MediaClip;
import app.analytics2.EventLogger;

public class ReportMediaTask implements Runnable {

    public final RecordController recordController;
    public final MediaClip media;
    public final int type;
    public final long timestamp;

    public ReportMediaTask(RecordController recordController, MediaClip media, int type, long timestamp) {
        this.recordController = recordController;
        this.media = media;
        this.type = type;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // The size is divided by 1024 twice and truncated; for example, 5,767,168 gives 5.5 and is
        // logged as 5.
        EventLogger.reportMergeCostTime(media.getDuration(), (int) (media.getSize() / 1024.0f / 1024.0f), type, timestamp);
    }
}
