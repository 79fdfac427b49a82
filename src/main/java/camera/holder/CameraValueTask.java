package camera.holder;

/**
 * When run, this Runnable passes the int fixed at construction to the manager's camera listener
 * through onCameraValue. The listener must be set.
 */
public class CameraValueTask implements Runnable {
  private final LfMediaManager manager;
  private final int value;

  public CameraValueTask(LfMediaManager manager, int value) {
    this.manager = manager;
    this.value = value;
  }

  @Override public void run() {
    LfMediaManager.getCameraListener(manager).onCameraValue(value);
  }
}
