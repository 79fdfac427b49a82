package camera.holder;

public class CameraStopTask implements Runnable {
  private final MediaManager manager;

  public CameraStopTask(MediaManager manager) {
    this.manager = manager;
  }

  @Override public void run() {
    // Unlike the forwarding listeners, this has no null check, so a camera listener must be set
    // before posting.
    MediaManager.getCameraListener(manager).onCameraStop();
  }
}
