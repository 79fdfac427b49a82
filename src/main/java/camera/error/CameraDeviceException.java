package camera.error;

/**
 * Thrown when the device has no camera.
 */
public class CameraDeviceException extends Exception {
    public CameraDeviceException(String message) {
        super(message);
    }

    public CameraDeviceException(String message, Throwable cause) {
        super(message, cause);
    }
}
