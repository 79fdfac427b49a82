package app.media.core.camera.error;

public class CameraWrappedException extends Exception {
  //An exception wraps other exceptions
  public CameraWrappedException(Throwable e) {
    // Keeps the given throwable as the cause, so its stack trace stays reachable.
    super(e);
  }
}
