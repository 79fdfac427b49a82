package app.video.render;

import android.media.MediaCodec;
import android.view.Surface;

import app.audio.transcode.TranscodeEncoder;
import media.config.VideoConfig;

/**
 * Surface-input recording encoder: the renderer draws each frame into getInputSurface() with the
 * presentation time from toPtsUs.
 */
public class VideoEncoder2 extends RecordEncoder {
    private final TranscodeEncoder encoder;
    private final Surface inputSurface;
    private final VideoConfig config;
    private volatile boolean stopped;

    /**
     * codec must be configured for surface input and not started yet.
     */
    public VideoEncoder2(MediaCodec codec, VideoConfig config, float speed) {
        super(speed);
        this.config = config;
        this.encoder = new TranscodeEncoder(codec);
        this.inputSurface = encoder.getSurface();
        encoder.setListener(this);
        encoder.start(false);
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public VideoConfig getConfig() {
        return config;
    }

    public boolean isPaused() {
        return clock.isPaused();
    }

    public boolean isStopped() {
        return stopped;
    }

    public long toPtsUs(long timestampNs) {
        return clock.toPtsUs(timestampNs);
    }

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            encoder.stopEncoding(false);
            inputSurface.release();
        }
    }
}
