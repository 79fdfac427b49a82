/*
 * Reacts to Mp4Transcoder completion for a VideoCutter. Finishing and interruption both resume
 * editing, dismiss the cutting dialog and cancel a pending timeout task; only finishing also
 * probes the output through probeAndCutFor.
 */
package app.music.clip;

import app.audio.transcode.Mp4Transcoder;
import app.pool.task.TaskDispatcher;

public class CutProgressListener implements Mp4Transcoder.Listener {
    public final VideoCutter cutter;

    public CutProgressListener(VideoCutter videoCutter) {
        this.cutter = videoCutter;
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onFinished() {
        this.cutter.resumeEditing();
        VideoCutter.setCompleted(this.cutter, false);
        // The elapsed time passed on is measured from mStartMillis, and bitrate reporting is
        // switched off on this path.
        VideoCutter.probeAndCutFor(this.cutter, VideoCutter.getVideoId(this.cutter), VideoCutter.getVideoPath(this.cutter), System.currentTimeMillis() - VideoCutter.getStartMillis(this.cutter), false);
        VideoCutter.getDialog(this.cutter).dismiss();
        if (VideoCutter.getTimeoutTask(this.cutter) != null) {
            TaskDispatcher.cancel(VideoCutter.getTimeoutTask(this.cutter));
        }
    }

    @Override
    public void onInterrupted() {
        this.cutter.resumeEditing();
        VideoCutter.getDialog(this.cutter).dismiss();
        if (VideoCutter.getTimeoutTask(this.cutter) != null) {
            TaskDispatcher.cancel(VideoCutter.getTimeoutTask(this.cutter));
        }
    }
}
