package app.publish;

import app.effect.model.EffectInfo;

import app.media.meta.VideoMetadata;

/**
 * Runnable that starts an export for the given video, using the length read from its metadata as
 * the duration.
 */
public class ExportTask
implements Runnable {
    public final PublishController controller;
    public final String path;
    public final EffectInfo templateInfo;
    public final String outputPath;
    public final VideoMetadata mediaInfo;

    public ExportTask(PublishController this$0, String string, EffectInfo effectInfo, String string2, VideoMetadata mediaInfo) {
        this.controller = this$0;
        this.path = string;
        this.templateInfo = effectInfo;
        this.outputPath = string2;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void run() {
        // The start offset is always 0, so the export starts only when the metadata duration is
        // positive and the controller is not busy.
        PublishController.forwardStartExport(this.controller, this.path, this.templateInfo, this.outputPath, 0L, this.mediaInfo.getDuration());
    }
}
