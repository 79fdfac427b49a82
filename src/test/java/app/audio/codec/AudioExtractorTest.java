package app.audio.codec;

import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import java.io.File;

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
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getAbsolutePath()), format, new byte[4096]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));

        AudioExtractor extractor = new AudioExtractor(music.getAbsolutePath(), music.getAbsolutePath() + ".aac");
        assertEquals(0, extractor.check());
    }
}
