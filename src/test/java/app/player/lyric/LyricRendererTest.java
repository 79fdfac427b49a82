package app.player.lyric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lyric line: the last line of a two-line lyric becomes current once its time has passed, not before. */
@RunWith(RobolectricTestRunner.class)
public class LyricRendererTest {

    @Test
    public void lastOfTwoLinesBecomesCurrent() {
        LyricRenderer renderer = new LyricRenderer(RuntimeEnvironment.getApplication());
        renderer.lines.add(new LyricLine(1000, "first"));
        renderer.lines.add(new LyricLine(5000, "second"));
        renderer.updateIndex(500);
        assertEquals(0, renderer.currentIndex);
        renderer.updateIndex(3000);
        assertEquals(0, renderer.currentIndex);
        renderer.updateIndex(6000);
        assertEquals(1, renderer.currentIndex);
    }
}
