package app.video.combine;

// Class ResultNotifier.
public class ResultNotifier implements Runnable {

    public final long timeMillis;
    public final VideoCombiner combiner;
    public final boolean cancelled;

    public ResultNotifier(VideoCombiner combiner, boolean cancelled, long timeMillis) {
        this.combiner = combiner;
        this.cancelled = cancelled;
        this.timeMillis = timeMillis;
    }

    @Override
    public void run() {
        // Only posted when a listener was set. timeMillis is already in milliseconds.
        combiner.mListener.onCombineFinished(cancelled, timeMillis);
    }
}
