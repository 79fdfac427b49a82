/*
 * Builds a RecordClock from the speed, forwards each TranscodeEncoder callback to the listener set
 * at that moment, and ignores end of stream.
 */
package app.video.render;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.audio.transcode.TranscodeEncoder;

import java.nio.ByteBuffer;

/**
 * What the two recording encoders (VideoEncoder, VideoEncoder2) share: the recording clock and
 * passing the codec's output on to the EncoderOutputListener.
 */
abstract class RecordEncoder implements TranscodeEncoder.TranscodeListener {
    final RecordClock clock;
    /**
     * Volatile because setListener and the codec callbacks can run on different threads.
     */
    private volatile EncoderOutputListener listener;

    RecordEncoder(float speed) {
        clock = new RecordClock(speed);
    }

    public void setListener(EncoderOutputListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean paused) {
        clock.setPaused(paused);
    }

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        // Read once, so a setListener(null) between the check and the call cannot lead to a call
        // on null.
        EncoderOutputListener l = listener;
        if (l != null) {
            l.onOutputFormatChanged(mediaFormat);
        }
    }

    @Override
    public void onBuffer(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        EncoderOutputListener l = listener;
        if (l != null) {
            l.onVideoOutputBuffer(encodedData, bufferInfo);
        }
    }

    @Override
    public void onEndOfStream(boolean interrupted) {
    }
}
