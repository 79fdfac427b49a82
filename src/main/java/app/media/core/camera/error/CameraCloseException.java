/*
 * Empty checked exception that carries no message, cause or extra state.
 */
package app.media.core.camera.error;

public class CameraCloseException extends Exception {
}
