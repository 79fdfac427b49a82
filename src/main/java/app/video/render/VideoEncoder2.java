package app.video.render;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import app.audio.transcode.TranscodeEncoder;
import media.config.VideoConfig;

import java.nio.ByteBuffer;

/**
 * Surface-input recording encoder: the renderer draws each frame into getInputSurface() with the
 * presentation time from toPtsUs.
 */
public class VideoEncoder2 implements TranscodeEncoder.TranscodeListener {
    private final TranscodeEncoder encoder;
    private final RecordClock clock;
    private final Surface inputSurface;
    private final VideoConfig config;
    private volatile EncoderOutputListener listener;
    private volatile boolean stopped;

    /**
     * codec must be configured for surface input and not started yet.
     */
    public VideoEncoder2(MediaCodec codec, VideoConfig config, float speed) {
        this.config = config;
        this.clock = new RecordClock(speed);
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

    public void setListener(EncoderOutputListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean paused) {
        clock.setPaused(paused);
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

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        EncoderOutputListener l = listener;
        if (l != null) {
            l.onOutputFormatChanged(mediaFormat);
        }
    }

    @Override
    public void onBuffer(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        EncoderOutputListener l = listener;
        if (l != null) {
            l.onOutputBuffer2(encodedData, bufferInfo);
        }
    }

    @Override
    public void onEndOfStream(boolean reverse) {
    }
}
