/*
 * Runs on a background thread. It mixes the chosen audio into the recorded video when there is
 * audio, then hands the resulting path to the controller for hashing and publishing.
 */
package app.publish;

import app.media3.engine.Licenses;
import app.media3.util.MediaUtils;
import app.effect.model.EffectInfo;

import java.io.File;

public class ConvertTask
implements Runnable {
    public final PublishController controller;
    public final String audioPath;
    public final String videoPath;
    public final EffectInfo templateInfo;

    public ConvertTask(PublishController controller, String audioPath, String videoPath, EffectInfo effectInfo) {
        this.controller = controller;
        this.audioPath = audioPath;
        this.videoPath = videoPath;
        this.templateInfo = effectInfo;
    }

    @Override
    public void run() {
        String path = this.videoPath;
        // A missing or empty audio file has length 0, so the original video path is kept.
        if (new File(this.audioPath).length() > 0L) {
            path = PublishController.forwardMixAudio(this.controller, path, this.audioPath);
        }
        // Any failure here is swallowed so that publishing still goes ahead.
        try {
            MediaUtils.init(PublishController.getContext(this.controller), Licenses.getKey());
            MediaUtils.release(PublishController.getContext(this.controller));
        }
        catch (Throwable e) {}
        // audioPath is passed on as the music path, with a start time of 0.
        PublishController.forwardExport(this.controller, path, this.templateInfo, this.audioPath, 0L);
    }
}
