package d.m.a.n.f.timing;

public class ElapsedTimer implements FrameTimer {

    public long lastPts = -1;
    public long startNanos = System.nanoTime();

    // Media time elapsed since the first frame minus wall-clock time elapsed since the start, in microseconds.
    @Override
    public long delta(long pts) {
        // The first call only records lastPts; startNanos still counts from construction or the
        // last reset.
        if(lastPts == -1) {
            lastPts = pts;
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
