/*
 * Runnable that passes the stored file path to the recorder's listener through onFileReady, and
 * does nothing when no listener is set.
 */
package media.session;

public class PathNotifyTask implements Runnable {
    public final VideoRecorder recorder;
    public final String path;

    public PathNotifyTask(VideoRecorder recorder, String path) {
        this.recorder = recorder;
        this.path = path;
    }

    @Override
    public void run() {
        if (VideoRecorder.getListener(recorder) != null) {
            VideoRecorder.getListener(recorder).onFileReady(this.path);
        }
    }
}
