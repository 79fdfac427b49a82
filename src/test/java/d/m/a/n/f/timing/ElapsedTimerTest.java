package d.m.a.n.f.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The preview player's frame clock. */
public class ElapsedTimerTest {

    @Test
    public void startUpBeforeTheFirstFrameDoesNotMakeFramesLate() throws Exception {
        ElapsedTimer timer = new ElapsedTimer();
        // The decoder starts up for 200 ms before the first frame.
        Thread.sleep(200);
        assertEquals(0, timer.delta(0));
        // The next frame is due 40 ms after the first, so it is early, not late.
        assertTrue(timer.delta(40_000) > 0);
    }
}
