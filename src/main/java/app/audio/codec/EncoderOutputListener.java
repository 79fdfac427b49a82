/*
 * Writes each encoded AAC frame to the extractor's output stream behind a 7-byte ADTS header.
 * Empty frames and frames older than the last written timestamp are skipped, and the header is
 * built from the extractor's current sample rate, channel count and the frame size. Format changes
 * and end of stream are ignored here.
 */
package app.audio.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.util2.MediaUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class EncoderOutputListener implements EncoderCallback {
    public final AudioExtractor audioExtractor;

    public EncoderOutputListener(AudioExtractor audioExtractor) {
        this.audioExtractor = audioExtractor;
    }

    @Override
    public void onEncodedBuffer(ByteBuffer encoderOutputBuffer, MediaCodec.BufferInfo info) {
        // Empty buffers, such as a bare end-of-stream buffer, write nothing.
        if (info.size == 0) {
            return;
        }
        // Equal timestamps pass; only earlier ones are dropped, so written timestamps never go
        // backwards.
        if (info.presentationTimeUs < AudioExtractor.getStartTimeUs(audioExtractor)) {
            return;
        }
        ((Buffer) encoderOutputBuffer).position(info.offset);
        ((Buffer) encoderOutputBuffer).limit(info.offset + info.size);
        // The frame array is reused unless the size differs.
        if (AudioExtractor.getEncodedBuffer(audioExtractor) == null) {
            AudioExtractor.setEncodedBuffer(audioExtractor, new byte[info.size]);
        } else {
            if (AudioExtractor.getEncodedBuffer(audioExtractor).length != info.size) {
                AudioExtractor.setEncodedBuffer(audioExtractor, new byte[info.size]);
            }
        }
        encoderOutputBuffer.get(AudioExtractor.getEncodedBuffer(audioExtractor));
        // The header size field is derived from info.size, the payload length.
        MediaUtils.writeAdtsHeader(AudioExtractor.getAdtsHeader(audioExtractor),
                AudioExtractor.getSampleRate(audioExtractor),
                AudioExtractor.getChannelCount(audioExtractor), info.size);
        try {
            // The header is written before the payload; an IOException is printed and the frame is
            // lost.
            AudioExtractor.getOutputStream(audioExtractor).write(AudioExtractor.getAdtsHeader(audioExtractor),
                    0, AudioExtractor.getAdtsHeader(audioExtractor).length);
            AudioExtractor.getOutputStream(audioExtractor).write(AudioExtractor.getEncodedBuffer(audioExtractor),
                    0, AudioExtractor.getEncodedBuffer(audioExtractor).length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Advances even when the write failed.
        AudioExtractor.setStartTimeUs(audioExtractor, info.presentationTimeUs);
    }

    @Override
    public void onFormatChanged(MediaFormat outputFormat) {
        // no need to care
    }

    @Override
    public void onEndOfStream(boolean stopRequested) {
        // no need to care
    }
}
