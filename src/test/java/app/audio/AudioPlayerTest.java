/*
 * Drives AudioPlayer against Robolectric's shadow media player, which is given a 10-second file
 * for the path. Advancing the main looper lets preparation, the seek to the range start and the
 * wrap at the range end run. The second test checks that picking the paused track again resumes
 * inside the range.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Music preview: playback starts once prepared and loops inside the chosen range.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void playsAndWrapsBackToTheRangeStart() {
        String path = "/sdcard/music/song.mp3";
        // Without media info registered for this path the shadow player has nothing to prepare;
        // 10_000 is the duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        AudioPlayer player = new AudioPlayer();
        player.play(path);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isReady());
        assertTrue(player.isPlaying());

        player.setRange(1_000, 3_000);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the range seeks to its start, so the position is exactly 1_000 before any time
        // passes.
        assertEquals(1_000, player.player.getCurrentPosition());

        // After 2.1 s the end of the range (3 s) has been passed and playback went back to 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100));
        int position = player.player.getCurrentPosition();
        // Worked numbers: from 1 s, 2.1 s of play would reach 3.1 s. Wrapping at 3 s leaves about
        // 1.1 s, and the upper bound of 1_500 allows for the wrap landing a little after 3 s.
        assertTrue("position " + position, position >= 1_000 && position < 1_500);

        player.stop();
        assertTrue(!player.isPlaying());
    }

    @Test
    public void pickingThePausedTrackAgainKeepsLoopingTheRange() {
        String path = "/sdcard/music/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        AudioPlayer player = new AudioPlayer();
        player.play(path);
        shadowOf(Looper.getMainLooper()).idle();
        player.setRange(1_000, 3_000);
        player.pause();

        // The same path after a pause must resume under the set range; the position check below
        // would fail if playback restarted without it.
        player.play(path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100));
        assertTrue(player.isPlaying());
        int position = player.player.getCurrentPosition();
        assertTrue("position " + position, position >= 1_000 && position < 1_500);
    }
}
