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

    /** The camera was closed (surface gone or recorder released). */
    default void onCameraStop() {
    }

    /** Result of opening the camera: 0 ok, otherwise the error code of the failed step. */
    default void onCameraValue(int value) {
    }

    /** The face detector saw the trigger action of the current effect. */
    default void onFaceAction() {
    }

    /** Timestamp of the last rendered preview frame. */
    default void onTimestamp(long time) {
    }
}
