/*
 * Checks that VideoMetadata, built from a file path, fills width, height, duration, bitrate and
 * rotation from MediaMetadataRetriever. Here the retriever is Robolectric's shadow, which answers
 * keys registered for the path's DataSource. A bitrate that is not a number comes out as 0, and a
 * path with no registered metadata leaves width at 0.
 */
package app.media.meta;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The video probe reads size, rotation, duration and bitrate of a local file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMetadataTest {

    @Test
    public void readsTheVideoKeysOfAnExistingFile() throws Exception {
        // Creates a real temporary file because the probe reads an existing file. deleteOnExit
        // removes it when the JVM exits.
        File video = File.createTempFile("clip", ".mp4");
        video.deleteOnExit();
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        // A value that does not parse as a number; the assertion below expects bitrate 0 rather
        // than an exception.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "not-a-number");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");

        VideoMetadata meta = new VideoMetadata(video.getAbsolutePath());
        assertEquals(1280, meta.width);
        assertEquals(720, meta.height);
        assertEquals(15000, meta.duration);
        assertEquals(0, meta.bitrate);
        assertEquals(90, meta.rotation);

        // No metadata is registered for this path and no file exists there, so width stays 0.
        VideoMetadata missing = new VideoMetadata(video.getAbsolutePath() + ".gone");
        assertEquals(0, missing.width);
    }
}
