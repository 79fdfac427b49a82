package d.m.a.n.f.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The slow-motion and repeat rules that the exporters and the preview player apply to frame times.
 */
public class TimeEffectTest {

    @Test
    public void slowMotionStretchesTheRangeAndShiftsWhatFollows() {
        Timestamp slow = new Timestamp(1_000_000, 1_000_000, 2f);
        assertEquals(500_000, slow.scale(500_000));
        assertEquals(2_000_000, slow.scale(1_500_000));
        assertEquals(4_000_000, slow.scale(3_000_000));
        assertEquals(11_000_000, slow.getOutputDuration(10_000_000));
    }

    @Test
    public void repeatPlaysTheRangeThreeTimesWithRisingTimes() {
        PlaybackConfig repeat = new PlaybackConfig(1_000_000, 500_000, 3);
        long step = 100_000;
        long last = -1;
        int written = 0;
        // Reads 0..2 s in 100 ms frames the way the transcoders do: jump back when asked.
        for (long pts = 0; pts < 2_000_000; pts += step) {
            if (repeat.onFrame(pts)) {
                repeat.onSeek(repeat.startUs);
                pts = repeat.startUs - step;
                continue;
            }
            long out = repeat.apply(pts);
            assertTrue(out > last);
            last = out;
            written++;
        }
        assertEquals(2, repeat.getJumpCount());
        // 20 source frames plus two more passes of the 5 frames in the range.
        assertEquals(30, written);
        assertEquals(2_900_000, last);
        assertEquals(3_000_000, repeat.getOutputDuration(2_000_000));
        assertFalse(repeat.onFrame(1_900_000));

        PlaybackConfig copy = repeat.copy();
        copy.restart();
        assertEquals(0, copy.getJumpCount());
        assertEquals(1_600_000, copy.apply(1_600_000));
        assertEquals(2, repeat.getJumpCount());
    }
}
