/*
 * Forwards the AudioTransformer encoder's output to the transformer's listener: each encoded
 * buffer with its info, the encoder's format change and end of stream. With no listener set,
 * encoded buffers and events are discarded, apart from the log lines.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import app.audio.codec.EncoderCallback;
import app.net.log.Logger2;

public class TransformEncoderCallback implements EncoderCallback {

    public final AudioTransformer transformer;

    public TransformEncoderCallback(AudioTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void onEncodedBuffer(ByteBuffer encodeOutputBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (AudioTransformer.getListener(transformer) != null) {
            // The buffer is handed on as received from the encoder; its position and limit are not
            // touched here.
            AudioTransformer.getListener(transformer).onSampleData(encodeOutputBuffer, bufferInfo);
        }
    }

    @Override
    public void onFormatChanged(MediaFormat newFormat) {
        Logger2.d("AudioTransformer", "on encode format change=" + newFormat);
        if (AudioTransformer.getListener(transformer) != null) {
            AudioTransformer.getListener(transformer).onFormatChanged(newFormat);
        }
    }

    @Override
    public void onEndOfStream(boolean stopped) {
        Logger2.d("AudioTransformer", "audio encode finished.");
        if (AudioTransformer.getListener(transformer) != null) {
            // The stopped flag passes through unchanged.
            AudioTransformer.getListener(transformer).onFinished(stopped);
        }
    }

}
