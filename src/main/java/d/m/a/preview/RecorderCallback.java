package d.m.a.preview;

/**
 * State changes of the camera recorder, reported to whoever drives the record screen.
 */
public interface RecorderCallback {

    void onRecordPrepare();

    void onCameraError(int what);

    /** The recording reached its length limit (microseconds). */
    void onLimitReached(long durationUs);

    void onRecordResume();

    void onRecordPause();

    /** The camera changed between front and back; listeners that do not care ignore it. */
    default void onCameraSwitched() {
    }
}
