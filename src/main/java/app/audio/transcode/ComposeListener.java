/*
 * Receives the composer's encoded buffers, output format, progress, and completion with a cancel
 * flag.
 */
package app.audio.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface ComposeListener {
    public void onBuffer(ByteBuffer data, MediaCodec.BufferInfo bufferInfo);
    public void onFormatChanged(MediaFormat format);
    public void onFinished(boolean cancelled);
    public void onProgress(float progress);
}
