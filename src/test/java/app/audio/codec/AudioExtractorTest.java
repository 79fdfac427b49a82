/*
 * Registers a fake AAC track for an empty temp file, plus a decoder and an encoder that copy their
 * input, with Robolectric's shadows. It then builds AudioExtractor from that file to a .aac path.
 * check() returning 0 is the expected result. The second test starts extraction and polls
 * sampleRate until the decoder's output rate has replaced the track's rate.
 */
package app.audio.codec;

import static org.junit.Assert.assertEquals;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Music track for recording: the extractor prepares its decoder, encoder and the native SoundTouch time stretcher. */
@RunWith(RobolectricTestRunner.class)
public class AudioExtractorTest {

    @Test
    public void musicTrackPrepares() throws Exception {
        File music = File.createTempFile("music", ".m4a");
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // The 4096 zero bytes are the track's sample data; the file itself stays empty because the
        // shadow extractor serves the track registered for this data source.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getAbsolutePath()), format, new byte[4096]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        AudioExtractor extractor = new AudioExtractor(music.getAbsolutePath(), music.getAbsolutePath() + ".aac");
        assertEquals(0, extractor.check());
    }

    @Test
    public void decoderOutputRateReplacesTheContainerRate() throws Exception {
        File music = File.createTempFile("music", ".m4a");
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 22050, 2);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getAbsolutePath()), format, new byte[4096]);
        // Like HE-AAC: the container says 22050 Hz, the decoder outputs 44100 Hz.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
            // onConfigured sets the rate in the format the decoder is configured with to 44100,
            // which gives the decoder a different output rate from the 22050 the track declares.
            @Override public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) { f.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100); }
        }));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        AudioExtractor extractor = new AudioExtractor(music.getAbsolutePath(), music.getAbsolutePath() + ".aac");
        assertEquals(0, extractor.check());
        extractor.start();
        // Extraction runs on other threads, so the rate is polled: up to 100 tries 20 ms apart,
        // about 2 s, before the assertion reports the last value seen.
        for (int i = 0; i < 100 && extractor.sampleRate != 44100; i++) {
            Thread.sleep(20);
        }
        assertEquals(44100, extractor.sampleRate);
    }
}
