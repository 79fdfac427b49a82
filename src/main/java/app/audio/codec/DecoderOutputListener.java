/*
 * Receives decoder output for an AudioExtractor. Each decoded buffer is copied into the
 * extractor's reusable byte array and, when encoding is on, split into the encoder's queue, after
 * which the playback position is updated. A format change updates sample rate and channel count
 * and rebuilds SoundTouch to match; end of stream stops the encoder, pauses the extractor and
 * posts completion to its handler.
 */
package app.audio.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DecoderOutputListener implements DecoderCallback {
    public final AudioExtractor audioExtractor;

    public DecoderOutputListener(AudioExtractor audioExtractor) {
        this.audioExtractor = audioExtractor;
    }

    @Override
    public void onEndOfStream(boolean stopRequested) {
        // The stop-requested flag is passed on, so the encoder can tell a stop from a natural end.
        AudioExtractor.getEncoder(audioExtractor).stopEncoding(stopRequested);
        audioExtractor.pause();
        // Completion runs on the handler's thread, not this decoder thread.
        AudioExtractor.getHandler(audioExtractor).post(new CompletionNotifier(this));
    }

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        // Later ADTS headers use these values, since they are read when each frame is written.
        AudioExtractor.setSampleRate(audioExtractor, mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        AudioExtractor.setChannelCount(audioExtractor, mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        if (AudioExtractor.getSoundTouch(audioExtractor) != null) {
            // The old instance is cleared and finished before a new one is created with the new
            // rate and channels.
            AudioExtractor.getSoundTouch(audioExtractor).clear();
            AudioExtractor.getSoundTouch(audioExtractor).finish();
        }
        AudioExtractor.initSoundTouch(audioExtractor);
        if (AudioExtractor.getSoundTouch(audioExtractor) != null) {
            AudioExtractor.getSoundTouch(audioExtractor).setup();
            // The current tempo is set again on the new instance after setup.
            AudioExtractor.getSoundTouch(audioExtractor).setTempo(AudioExtractor.getTempo(audioExtractor));
        }
    }

    @Override
    public void onDecodedBuffer(ByteBuffer outputBuffer, MediaCodec.BufferInfo info) {
        ((Buffer) outputBuffer).position(info.offset);
        ((Buffer) outputBuffer).limit(info.offset + info.size);
        // The array is reallocated only when it is missing or its length differs from this
        // buffer's size.
        if (AudioExtractor.getDecodedBuffer(audioExtractor) == null) {
            AudioExtractor.setDecodedBuffer(audioExtractor, new byte[info.size]);
        } else {
            if (AudioExtractor.getDecodedBuffer(audioExtractor).length != info.size) {
                AudioExtractor.setDecodedBuffer(audioExtractor, new byte[info.size]);
            }
        }
        // Copies exactly info.size bytes, moving the buffer's position to its limit.
        outputBuffer.get(AudioExtractor.getDecodedBuffer(audioExtractor));
        if (AudioExtractor.isEncodeEnabled(audioExtractor)) {
            AudioExtractor.getEncoder(audioExtractor).enqueueSplit(outputBuffer, info);
        }
        // Adding the loop offset keeps the position increasing across loops.
        AudioExtractor.setLastPresentationUs(audioExtractor,
                AudioExtractor.getDecoder(audioExtractor).getCurrentPosition() + AudioExtractor.getDecoder(audioExtractor).getLoopOffset());
    }
}
