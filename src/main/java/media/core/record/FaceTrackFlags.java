package media.core.record;

public final class FaceTrackFlags {
    // Whether a face engine may be created for face tracking.
    public static final Boolean faceTrackEnabled = true;
}
