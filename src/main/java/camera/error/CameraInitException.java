package camera.error;

/**
 * Thrown when the capture settings could not be set up (no context).
 */
public class CameraInitException extends Exception {
    public CameraInitException(String message) {
        super(message);
    }

    public CameraInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
