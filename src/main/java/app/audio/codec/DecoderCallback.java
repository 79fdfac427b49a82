/*
 * Receives decoder events: format changes, each decoded buffer with its info, and end of stream
 * with a stopped flag.
 */
package app.audio.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface DecoderCallback {

    void onFormatChanged(MediaFormat format);

    void onDecodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);

    void onEndOfStream(boolean stopped);

}
