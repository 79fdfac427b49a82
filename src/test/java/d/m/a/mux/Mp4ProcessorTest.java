/*
 * Feeds a muxer set for both video and audio its video format, then one 100-byte key frame, and
 * only then its audio format. It then stops the muxer and expects the file to hold at least the
 * frame's bytes. This order makes the frame arrive while the audio track is still unknown.
 */
package d.m.a.mux;

import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recording muxer that joins the camera's video and the microphone's audio. */
@RunWith(RobolectricTestRunner.class)
public class Mp4ProcessorTest {

    @Test
    public void keyFrameBeforeTheAudioFormatIsWritten() throws Exception {
        File out = File.createTempFile("record", ".mp4");
        out.deleteOnExit();
        Mp4Processor processor = new Mp4Processor();
        processor.setFilePath(out.getAbsolutePath());
        // Both tracks are expected, so the muxer has two formats to wait for.
        processor.setTracks(true, true);
        processor.start();
        processor.setVideoFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280));
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Offset 0, size 100, presentation time 33 000 µs, flagged as a key frame.
        info.set(0, 100, 33_000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        processor.writeVideoFrame(ByteBuffer.allocate(100), info);
        processor.setAudioFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1));
        processor.stop();

        // A file of at least 100 bytes is taken as proof that the frame reached the output.
        assertTrue("the key frame is missing from the file", out.length() >= 100);
    }
}
