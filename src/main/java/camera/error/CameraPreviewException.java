package camera.error;

/**
 * Thrown when the preview could not be started on the surface.
 */
public class CameraPreviewException extends Exception {
    public CameraPreviewException(String message) {
        super(message);
    }

    public CameraPreviewException(String message, Throwable cause) {
        super(message, cause);
    }
}
