/*
 * Receives encoder events: format changes, each encoded buffer with its info, and end of stream
 * with a stopped flag.
 */
package app.audio.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface EncoderCallback {

    void onFormatChanged(MediaFormat format);

    void onEncodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onEndOfStream(boolean stopped);
    
}
