/*
 * Measures each frame time against the time the TimestampSource reports at that moment, keeping no
 * state of its own.
 */
package d.m.a.n.f.timing;

public class PtsBasedTimer implements FrameTimer {

    public TimestampSource timestampSource;

    public PtsBasedTimer(TimestampSource timestampSource) {
        this.timestampSource = timestampSource;
    }

    @Override
    public long delta(long pts) {
        long previousPts = timestampSource.getPts();

        return pts - previousPts;
    }

    @Override
    public void reset() {

    }
}
