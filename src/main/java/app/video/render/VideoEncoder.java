package app.video.render;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.audio.transcode.TranscodeEncoder;
import app.encoder.VideoEncoderFactory;
import app.util2.MediaUtils;
import media.config.VideoConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Buffer-input recording encoder: the renderer hands over RGBA frames, which are converted to the
 * codec's YUV layout and encoded as AVC.
 */
public class VideoEncoder implements TranscodeEncoder.TranscodeListener {
    private final TranscodeEncoder encoder;
    private final RecordClock clock;
    private final int width;
    private final int height;
    private volatile EncoderOutputListener listener;
    private boolean stopped;

    public VideoEncoder(VideoConfig config, float speed) {
        VideoEncoderFactory.ColorFormatHolder holder = new VideoEncoderFactory.ColorFormatHolder();
        MediaCodec codec;
        try {
            codec = VideoEncoderFactory.createVideoEncoder(config, holder);
        } catch (IOException e) {
            throw new IllegalStateException("no video encoder", e);
        }
        width = MediaUtils.alignTo16(config.width);
        height = MediaUtils.alignTo16(config.height);
        clock = new RecordClock(speed);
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

    public void setListener(EncoderOutputListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean paused) {
        clock.setPaused(paused);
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
