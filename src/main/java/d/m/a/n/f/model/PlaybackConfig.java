package d.m.a.n.f.model;

public class PlaybackConfig {

    /**
     * Two speed multipliers, ascending; valid indices are 0 and 1.
     */
    public static final float SPEEDS[] = {1.5f, 2f};

    public void reset() {
        throw null;
    }

    public long getDuration() {
        throw null;
    }

    public int getProgress() {
        throw null;
    }

    public PlaybackConfig copy() {
        throw null;
    }


}
