package camera.holder;

/**
 * When run, this Runnable tells the manager's camera listener that the camera has stopped. The
 * listener must be non-null.
 */
public class CameraStopTask implements Runnable {
  private final LfMediaManager manager;

  public CameraStopTask(LfMediaManager manager) {
    this.manager = manager;
  }

  @Override public void run() {
    LfMediaManager.getCameraListener(manager).onCameraStop();
  }
}
