/*
 * Background step of a cut: builds a MediaClip for the chosen file and time range, then posts it
 * to the UI thread as an ApplyInfoTask.
 */
package app.music.clip;

import java.io.File;

import app.media.meta.VideoMetadata;
import app.pool.task.TaskDispatcher;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.util5.StringUtils2;

public class PrepareCutTask implements Runnable {
    public final VideoCutter cutter;
    public final String filePath;
    public final long startTime;
    public final long endTime;

    public PrepareCutTask(VideoCutter videoCutter, String path, long startMs, long endMs) {
        this.cutter = videoCutter;
        this.filePath = path;
        this.startTime = startMs;
        this.endTime = endMs;
    }

    @Override
    public void run() {
        new ClipEffect().setFileName(this.filePath);
        MediaClip mediaClip = new MediaClip();
        // The cut name is the lowercased MD5 from LoadInfoTask, or empty if that job has not yet
        // stored one.
        mediaClip.setCutName(StringUtils2.nullToEmpty(VideoCutter.getLanguage(this.cutter)).toLowerCase());
        mediaClip.setPath(this.filePath);
        // The 720x1280 size holds unless probe metadata exists. The size is read from the file,
        // and File.length gives 0 when the file is absent.
        mediaClip.setWidth(720);
        mediaClip.setHeight(1280);
        mediaClip.setFrom(2);
        mediaClip.setRangeStartMs(this.startTime);
        mediaClip.setRangeEndMs(this.endTime);
        mediaClip.setSize(new File(this.filePath).length());
        // Probe info describes the cutter's source video, not necessarily filePath, and is null
        // until LoadInfoTask succeeds.
        VideoMetadata probeInfo = VideoCutter.getProbeInfo(this.cutter);
        if (probeInfo != null) {
            mediaClip.setWidth(VideoCutter.getProbeInfo(this.cutter).getWidth());
            mediaClip.setHeight(VideoCutter.getProbeInfo(this.cutter).getHeight());
            mediaClip.setDuration(VideoCutter.getProbeInfo(this.cutter).getDuration());
        }
        TaskDispatcher.submit(TaskDispatcher.THREAD_UI, new ApplyInfoTask(this, mediaClip));
    }
}
