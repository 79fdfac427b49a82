/*
 * Runnable that reports recording as finished to the recorder's listener when one is set; it is
 * posted once the maximum duration is reached.
 */
package media.session;

public class NotifyTask implements Runnable {
    public final MuxerProgressListener listener;

    public NotifyTask(MuxerProgressListener listener) {this.listener = listener;}

    @Override
    public void run() {
        if (VideoRecorder.getListener(listener.recorder) != null) {
            VideoRecorder.getListener(listener.recorder).onRecordFinished();
        }
    }
}
