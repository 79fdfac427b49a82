package app.render;

import app.audio.transcode.AudioMixer;
import app.session.SessionState;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Mixes an audio file into a video and waits for the result. start() must run off the main
 * thread; it throws when the mix fails, so the caller keeps the unmixed video.
 */
public class RenderTask implements AudioMixer.MixCallback {
    public final String videoPath;
    public final String audioPath;
    public final String outputPath;
    public final CountDownLatch done = new CountDownLatch(1);
    public boolean success;

    public RenderTask(String videoPath, String audioPath, String outputPath) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
    }

    public static RenderTask create(String videoPath, String audioPath, String outputPath) {
        return new RenderTask(videoPath, audioPath, outputPath);
    }

    public void start() throws Exception {
        AudioMixer mixer = new AudioMixer(SessionState.getAppContext());
        mixer.setCallback(this);
        // The record size and bitrate (720x1280 at 4000).
        mixer.mix(videoPath, audioPath, outputPath, 720, 1280, 4000);
        done.await();
        if (!success || !new File(outputPath).exists()) {
            throw new IllegalStateException("mix failed: " + videoPath);
        }
    }

    @Override
    public void onSuccess(String filePath) {
        success = true;
        done.countDown();
    }

    @Override
    public void onFailed() {
        success = false;
        done.countDown();
    }
}
