/*
 * Runs on the UI thread after PrepareCutTask has built a MediaClip. It patches the clip, hands it
 * with the cut range to the cutter's delegate as event 27, and then closes the progress dialog.
 */
package app.music.clip;

import app.pool.EventBundle;
import app.media2.MediaClip;
import app.event.EventKeys;

public class ApplyInfoTask implements Runnable {
    public final PrepareCutTask prepareTask;
    public final MediaClip mediaInfo;

    public ApplyInfoTask(PrepareCutTask prepareCutTask, MediaClip mediaClip) {
        this.prepareTask = prepareCutTask;
        this.mediaInfo = mediaClip;
    }

    @Override
    public void run() {
        // Probe data may leave width or height at zero or below, so the size falls back to
        // 720x1280 and the receiver gets a positive size.
        if (this.mediaInfo.getWidth() <= 0 || this.mediaInfo.getHeight() <= 0) {
            this.mediaInfo.setWidth(720);
            this.mediaInfo.setHeight(1280);
        }
        if (VideoCutter.getHost(this.prepareTask.cutter) != null) {
            this.mediaInfo.setMaskName(VideoCutter.getHost(this.prepareTask.cutter).getDescription());
            this.mediaInfo.setCacheUrl(VideoCutter.getHost(this.prepareTask.cutter).getMaterialId());
            this.mediaInfo.setCachePath(VideoCutter.getHost(this.prepareTask.cutter).getMaterialUrl());
        }
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.VALUE, this.mediaInfo);
        bundle.put(EventKeys.FIRST, Long.valueOf(this.prepareTask.startTime));
        bundle.put(EventKeys.SECOND, Long.valueOf(this.prepareTask.endTime));
        // The bundle is recycled as soon as this call returns, so the receiver must copy out the
        // values it needs rather than keep the bundle.
        VideoCutter.getDelegate(this.prepareTask.cutter).isEquivalent(27, bundle, null);
        bundle.recycle();
        VideoCutter.getDialog(this.prepareTask.cutter).dismiss();
    }
}
