package camera.holder;

import static org.junit.Assert.assertFalse;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

/** Microphone capture of a recording: the capture thread and its AAC encoder. */
@RunWith(RobolectricTestRunner.class)
public class AudioSourceTest {

    @Test
    public void stopWhilePausedReturns() throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        AudioSource source = new AudioSource();
        source.start();
        source.pause();
        // Lets the capture thread reach its pause loop.
        Thread.sleep(300);
        Thread stopper = new Thread(source::stop);
        stopper.setDaemon(true);
        stopper.start();
        stopper.join(5000);
        assertFalse("stop() still waits for the paused capture thread", stopper.isAlive());
    }
}
