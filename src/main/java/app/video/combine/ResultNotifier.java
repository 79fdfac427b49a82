package app.video.combine;

// Class ResultNotifier.
public class ResultNotifier implements Runnable {

    public final long timeMillis;
    public final VideoCombiner combiner;
    public final boolean finished;

    public ResultNotifier(VideoCombiner combiner, boolean finished, long timeMillis) {
        this.combiner = combiner;
        this.finished = finished;
        this.timeMillis = timeMillis;
    }

    @Override
    public void run() {
        // Only posted when a listener was set. finished carries the cancelled flag, and timeMillis
        // is already in milliseconds.
        combiner.mListener.onCombineFinished(finished, timeMillis);
    }
}
