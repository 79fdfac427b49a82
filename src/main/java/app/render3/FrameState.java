package app.render3;

import app.face.FaceData;

/**
 * What the effect filters know about the frame being drawn: the detected faces and the beauty
 * and playback state.
 */
public class FrameState {
    /**
     * Faces found in this frame, or null when detection is off or found nothing.
     */
    public FaceData faceData;
    public float intensity = 1.0f;
    public boolean beautyEnabled;
    /**
     * True while the effect's animation should advance.
     */
    public boolean playing = true;
    /**
     * True when the picture is mirrored, as for the front camera.
     */
    public boolean mirrored;

    public void copyTo(FrameState target) {
        target.faceData = faceData;
        target.intensity = intensity;
        target.beautyEnabled = beautyEnabled;
        target.playing = playing;
        target.mirrored = mirrored;
    }
}
