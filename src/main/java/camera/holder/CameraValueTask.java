package camera.holder;

public class CameraValueTask implements Runnable {
  private final MediaManager manager;
  private final int value;

  public CameraValueTask(MediaManager manager, int value) {
    this.manager = manager;
    this.value = value;
  }

  @Override public void run() {
    // No null check here, so a camera listener must be set before posting.
    MediaManager.getCameraListener(manager).onCameraValue(value);
  }
}
