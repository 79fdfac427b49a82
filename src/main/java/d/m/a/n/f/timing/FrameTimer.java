/*
 * Gives a frame time's offset from a reference; reset clears timer state.
 */
package d.m.a.n.f.timing;

public interface FrameTimer {
    long delta(long nextPts);

    void reset();
}
