/*
 * Runs on the combiner's handler and reports a finished, uncancelled combine with the duration
 * SingleClipTask read, if a listener is set at run time.
 */
package app.video.combine;

// Class FinishNotifier.
public class FinishNotifier implements Runnable {

    public final SingleClipTask task;
    public final long duration;

    public FinishNotifier(SingleClipTask task, long duration) {
        this.task = task;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (task.combiner.mListener != null) {
            task.combiner.mListener.onCombineFinished(false, duration);
        }
    }
}
