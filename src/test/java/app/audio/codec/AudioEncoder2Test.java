/*
 * Registers an AAC encoder with Robolectric's shadow codec that copies its input to its output,
 * wraps a configured codec in AudioEncoder2 and feeds one end-of-stream buffer. It then waits for
 * the listener's end signal and checks the output format the listener got.
 */
package app.audio.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

/** The two-thread AAC encoder tells its listener the output format, the encoded buffers and the end of stream. */
@RunWith(RobolectricTestRunner.class)
public class AudioEncoder2Test {

    @Test
    public void listenerGetsTheOutputFormat() throws Exception {
        // The shadow codec must be registered before createEncoderByType can find an AAC encoder.
        // 4096 is used for both buffer sizes, matching KEY_MAX_INPUT_SIZE below.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        AudioEncoder2 encoder = new AudioEncoder2(codec, format);
        AtomicReference<MediaFormat> outputFormat = new AtomicReference<>();
        CountDownLatch ended = new CountDownLatch(1);
        encoder.setListener(new EncoderCallback() {
            @Override public void onFormatChanged(MediaFormat f) { outputFormat.set(f); }
            @Override public void onEncodedBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) { }
            @Override public void onEndOfStream(boolean stopped) { ended.countDown(); }
        });
        encoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // One 1024-byte buffer at time 0 flagged END_OF_STREAM both carries data and ends the
        // stream, so a single enqueue is enough to reach onEndOfStream.
        info.set(0, 1024, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        encoder.enqueueSplit(ByteBuffer.allocate(1024), info);
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // outputFormat is read only after the latch has fired, since the listener is called from
        // the encoder's threads rather than this one.
        encoder.stopEncoding(false);
        assertEquals(MediaFormat.MIMETYPE_AUDIO_AAC, outputFormat.get().getString(MediaFormat.KEY_MIME));
    }
}
