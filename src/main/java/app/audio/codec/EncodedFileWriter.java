/*
 * EncoderCallback that writes each encoded frame to the player's buffered stream, preceded by a
 * header built from the player's sample rate, channel count and the frame size.
 */
package app.audio.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.util2.MediaUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncodedFileWriter implements EncoderCallback {

    public final AudioSpeedPlayer player;

    public EncodedFileWriter(AudioSpeedPlayer player) {
        this.player = player;
    }

    @Override public void onEncodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Empty buffers are skipped, and so is any frame older than the last one written. The
        // value kept through setBytesWritten is that last presentation time, so equal times still
        // pass.
        if (info.size != 0 && info.presentationTimeUs >= AudioSpeedPlayer.getBytesWritten(player)) {
            buffer.position(info.offset);
            buffer.limit(info.offset + info.size);
            // The player's byte array is reused while frame sizes stay equal and replaced when the
            // size changes, since buffer.get fills the whole array.
            if (AudioSpeedPlayer.getOutputBuffer(player) == null ||
                    AudioSpeedPlayer.getOutputBuffer(player).length != info.size) {
                AudioSpeedPlayer.setOutputBuffer(player, new byte[info.size]);
            }
            buffer.get(AudioSpeedPlayer.getOutputBuffer(player));
            // each encoded frame is written with its own header
            MediaUtils.writeAdtsHeader(AudioSpeedPlayer.getHeader(player),
                    AudioSpeedPlayer.getSampleRate(player), AudioSpeedPlayer.getChannelCount(player), info.size);
            try {
                AudioSpeedPlayer.getBufferedStream(player).write(AudioSpeedPlayer.getHeader(player),
                        0, AudioSpeedPlayer.getHeader(player).length);
                AudioSpeedPlayer.getBufferedStream(player).write(AudioSpeedPlayer.getOutputBuffer(player),
                        0, AudioSpeedPlayer.getOutputBuffer(player).length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            AudioSpeedPlayer.setBytesWritten(player, info.presentationTimeUs);
        }
    }

    /**
     * Format changes and end of stream need no action here.
     */
    @Override public void onFormatChanged(MediaFormat format) {

    }

    @Override public void onEndOfStream(boolean abandon) {

    }
}
