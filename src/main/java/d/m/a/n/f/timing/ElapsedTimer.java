package d.m.a.n.f.timing;

public class ElapsedTimer implements FrameTimer {

    public long lastPts = -1;
    public long startNanos = System.nanoTime();

    // Media time elapsed since the first frame minus wall-clock time elapsed since the start, in microseconds.
    @Override
    public long delta(long pts) {
        // The first call records lastPts and restarts startNanos, so both count from the
        // first frame.
        if(lastPts == -1) {
            lastPts = pts;
            startNanos = System.nanoTime();
            return 0;
        }

        long nanos = System.nanoTime();

        long deltaPtsMicros = pts - lastPts;

        long deltaRealMicros = (nanos - startNanos) / 1000;

        return deltaPtsMicros - deltaRealMicros;
    }

    @Override
    public void reset() {
        lastPts = -1;
        startNanos = System.nanoTime();
    }
}
