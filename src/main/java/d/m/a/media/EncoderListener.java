/*
 * Callback that receives each drained encoder output buffer with its metadata, and any
 * output-format change.
 */
package d.m.a.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface EncoderListener {
    void onOutputBuffer(ByteBuffer b, MediaCodec.BufferInfo bufferInfo);

    void onFormatChanged(MediaFormat newFormat);
}
