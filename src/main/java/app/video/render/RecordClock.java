package app.video.render;

/**
 * Turns camera frame times into recording times: they start at 0, leave out paused spans and are
 * divided by the recording speed (2.0 gives a clip that plays twice as fast).
 */
class RecordClock {
    private final float speed;
    private long firstNs = -1;
    private long lastNs = -1;
    private long pausedNs;
    private boolean paused;
    private boolean resumed;

    RecordClock(float speed) {
        this.speed = speed > 0 ? speed : 1f;
    }

    synchronized void setPaused(boolean paused) {
        if (this.paused && !paused) {
            resumed = true;
        }
        this.paused = paused;
    }

    synchronized boolean isPaused() {
        return paused;
    }

    /**
     * The presentation time in microseconds for a frame taken at timestampNs.
     */
    synchronized long toPtsUs(long timestampNs) {
        if (firstNs < 0) {
            firstNs = timestampNs;
            lastNs = timestampNs;
        }
        if (resumed) {
            // The pause ends at this frame; the gap since the last recorded frame is left out,
            // keeping one frame interval.
            pausedNs += Math.max(0, timestampNs - lastNs - 33_000_000L);
            resumed = false;
        }
        lastNs = timestampNs;
        return (long) ((timestampNs - firstNs - pausedNs) / 1000L / speed);
    }
}
