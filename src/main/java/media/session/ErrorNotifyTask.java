/*
 * Runnable that tells the recorder's listener, if one is set, about a combine error with the fixed
 * code 14.
 */
package media.session;

public class ErrorNotifyTask implements Runnable {
    public final ProcessorCallback listener;

    public ErrorNotifyTask(ProcessorCallback listener) {this.listener = listener;}

    @Override
    public void run() {
        if (VideoRecorder.getListener(listener.recorder) != null) {
            VideoRecorder.getListener(listener.recorder).onCombineError(14);
        }
    }
}
