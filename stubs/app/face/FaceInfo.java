package app.face;

/**
 * Stand-in for the face-landmark SDK's detection settings (SDK not served): whether detection is
 * wanted, expression flags, the face count and the trigger-time mask.
 */
public class FaceInfo {

    public boolean valid;
    public boolean smiling;
    public boolean blinking;
    public int count;
    public long timestamp;
}
