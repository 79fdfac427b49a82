/*
 * Posted to the UI thread by postTrim. It starts the export with a start time of 0 and the
 * duration read from the video metadata, so the controller's idle check passes whenever that
 * duration is positive.
 */
package app.publish;

import app.effect.model.EffectInfo;

import app.media.meta.VideoMetadata;

public class ExportTask
implements Runnable {
    public final PublishController controller;
    public final String path;
    public final EffectInfo templateInfo;
    public final String audioPath;
    public final VideoMetadata mediaInfo;

    public ExportTask(PublishController controller, String path, EffectInfo effectInfo, String audioPath, VideoMetadata mediaInfo) {
        this.controller = controller;
        this.path = path;
        this.templateInfo = effectInfo;
        this.audioPath = audioPath;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void run() {
        PublishController.forwardStartExport(this.controller, this.path, this.templateInfo, this.audioPath, 0L, this.mediaInfo.getDuration());
    }
}
