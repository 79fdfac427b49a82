package app.publish;

import app.media3.engine.Licenses;
import app.media3.util.MediaUtils;
import app.effect.model.EffectInfo;

import java.io.File;

/**
 * Runnable that optionally mixes audio into the video, then hands the result to the publish step.
 */
public class ConvertTask
implements Runnable {
    public final PublishController controller;
    public final String outputPath;
    public final String filePath;
    public final EffectInfo templateInfo;

    public ConvertTask(PublishController this$0, String string, String string2, EffectInfo effectInfo) {
        this.controller = this$0;
        this.outputPath = string;
        this.filePath = string2;
        this.templateInfo = effectInfo;
    }

    @Override
    public void run() {
        String path = this.filePath;
        // A missing or empty audio file has length 0, so the video is published without mixing.
        if (new File(this.outputPath).length() > 0L) {
            path = PublishController.forwardMixAudio(this.controller, path, this.outputPath);
        }
        // Any Throwable from init or release is swallowed so publishing still goes ahead.
        try {
            MediaUtils.init(PublishController.getContext(this.controller), Licenses.getKey());
            MediaUtils.release(PublishController.getContext(this.controller));
        }
        catch (Throwable e) {}
        // outputPath is passed on as the music path, with a start time of 0.
        PublishController.forwardExport(this.controller, path, this.templateInfo, this.outputPath, 0L);
    }
}
