/*
 * Empty checked exception with no fields; callers can only catch it by type.
 */
package app.media.core.camera.error;

public class CameraOpenException extends Exception {
}
