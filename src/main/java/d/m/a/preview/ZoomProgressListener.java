package d.m.a.preview;

/**
 * Receives the zoom ratio (1.0 = no zoom) after each pinch step.
 */
public interface ZoomProgressListener {
    void onZoomProgress(float ratio);
}
