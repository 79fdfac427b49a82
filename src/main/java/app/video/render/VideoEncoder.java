package app.video.render;

import android.media.MediaCodec;

import app.audio.transcode.TranscodeEncoder;
import app.encoder.VideoEncoderFactory;
import app.util2.MediaUtils;
import media.config.VideoConfig;

import java.io.IOException;

/**
 * Buffer-input recording encoder: the renderer hands over RGBA frames, which are converted to the
 * codec's YUV layout and encoded as AVC.
 */
public class VideoEncoder extends RecordEncoder {
    private final TranscodeEncoder encoder;
    private final int width;
    private final int height;
    private boolean stopped;

    public VideoEncoder(VideoConfig config, float speed) {
        super(speed);
        VideoEncoderFactory.ColorFormatHolder holder = new VideoEncoderFactory.ColorFormatHolder();
        MediaCodec codec;
        try {
            codec = VideoEncoderFactory.createVideoEncoder(config, holder);
        } catch (IOException e) {
            throw new IllegalStateException("no video encoder", e);
        }
        width = MediaUtils.alignTo16(config.width);
        height = MediaUtils.alignTo16(config.height);
        encoder = new TranscodeEncoder(codec);
        encoder.setColorFormat(holder.colorFormat);
        encoder.setVideoSize(width, height);
        encoder.setListener(this);
        encoder.start(true);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Encodes one RGBA frame of the encoder's size taken at timestampNs; dropped while paused.
     */
    public synchronized void encodeFrame(byte[] rgba, long timestampNs) {
        if (stopped || clock.isPaused()) {
            return;
        }
        encoder.encodeFrame(rgba, clock.toPtsUs(timestampNs), width, height);
    }

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            encoder.stopEncoding(false);
        }
    }
}
