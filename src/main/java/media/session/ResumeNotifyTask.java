/*
 * Runnable that calls onPrepared on the recorder's listener, if any, once the total reaches the
 * recorder's last position.
 */
package media.session;

public class ResumeNotifyTask implements Runnable {
    public final MuxerProgressListener listener;

    public ResumeNotifyTask(MuxerProgressListener listener) {this.listener = listener;}

    @Override
    public void run() {
        if (VideoRecorder.getListener(listener.recorder) != null) {
            VideoRecorder.getListener(listener.recorder).onPrepared();
        }
    }
}
