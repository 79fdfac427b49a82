/*
 * Receives the recording encoder's output: its format once it is known, then each encoded buffer
 * with its info.
 */
package app.video.render;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Output of the recording's video encoder.
 */
public interface EncoderOutputListener {

    void onOutputFormatChanged(MediaFormat mediaFormat);

    void onVideoOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
