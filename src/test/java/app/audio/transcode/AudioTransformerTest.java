/*
 * Covers two ways a transcode can end early. The first feeds AudioTransformer a large fake AAC
 * track through copying shadow codecs, slows each delivered sample and stops after the first one.
 * It expects onFinished to report the stop. The second points Mp3Transcoder at a sink whose writes
 * fail and expects onInterrupted rather than onFinish. Latches with timeouts carry each callback's
 * result from the worker thread to the test thread.
 */
package app.audio.transcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Audio of a transcode: copied as it is, or decoded and encoded again when the volume is lowered. */
@RunWith(RobolectricTestRunner.class)
public class AudioTransformerTest {

    @Test
    public void stopWhileReencodingEndsAsStopped() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // 4096 * 500 = 2,048,000 bytes of samples, enough that the transform is still running when
        // stop is called after the first sample.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[4096 * 500]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(video.getAbsolutePath());

        AudioTransformer transformer = new AudioTransformer(extractor, format, 0L, 60_000_000L);
        CountDownLatch firstSample = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        // The reference stays null until onFinished runs, so a missing callback shows up as null
        // in the final assertion rather than as false.
        AtomicReference<Boolean> stopped = new AtomicReference<>();
        transformer.setListener(new AudioTransformer.TransformListener() {
            @Override public void onFormatChanged(MediaFormat f) { }
            @Override public void onSampleData(ByteBuffer data, MediaCodec.BufferInfo info) {
                firstSample.countDown();
                try {
                    Thread.sleep(5); // like a muxer writing each sample
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            @Override public void onFinished(boolean stopRequested) {
                stopped.set(stopRequested);
                finished.countDown();
            }
        });
        // A lowered volume takes the decode and encode path.
        transformer.setVolume(0.5f);
        transformer.start();
        assertTrue(firstSample.await(5, TimeUnit.SECONDS));
        // stop arrives while samples are still being delivered one by one; onFinished then has up
        // to 10 s to fire.
        transformer.stop();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, stopped.get());
    }

    @Test
    public void failedWriteOfMp3CopyIsNotReportedAsFinished() throws Exception {
        File song = File.createTempFile("song", ".mp3");
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getAbsolutePath()), format, new byte[2000]);

        Mp3Transcoder transcoder = new Mp3Transcoder(RuntimeEnvironment.getApplication());
        // /dev/full opens, but every write to it fails as on a full disk.
        transcoder.setPaths(song.getAbsolutePath(), "/dev/full");
        transcoder.setRange(0L, 60_000_000L);
        CountDownLatch ended = new CountDownLatch(1);
        AtomicReference<Boolean> finished = new AtomicReference<>();
        transcoder.setListener(new Mp3Transcoder.TranscodeListener() {
            @Override public void onFinish() { finished.set(true); ended.countDown(); }
            @Override public void onProgress(int percent) { }
            // onInterrupted stores false, so only a reported interruption passes assertFalse; a
            // null left by neither callback would fail when it is unboxed.
            @Override public void onInterrupted() { finished.set(false); ended.countDown(); }
        });
        assertEquals(10000, transcoder.prepare());
        // start is called only after prepare has returned the value asserted above; the result
        // comes back through the listener on another thread.
        transcoder.start();
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        assertFalse(finished.get());
    }
}
