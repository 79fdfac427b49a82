package app.render2;

/**
 * Starts the recording on its own thread once the preview has let go of its GL resources.
 */
public class ReleaseCallback implements BaseScene.OnReleaseListener {
    public final VideoRecorder recorder;
    public final VideoRecorder.ProgressListener listener;

    public ReleaseCallback(VideoRecorder recorder, VideoRecorder.ProgressListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }

    @Override
    public void onRelease() {
        new Thread(new RecordRunnable(this), "VideoRecorder").start();
    }
}
