package camera.error;

/**
 * Thrown when the camera device could not be opened.
 */
public class CameraStartException extends Exception {
    public CameraStartException(String message) {
        super(message);
    }

    public CameraStartException(String message, Throwable cause) {
        super(message, cause);
    }
}
