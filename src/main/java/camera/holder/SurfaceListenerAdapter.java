package camera.holder;

import d.m.a.preview.BrightnessController;
import app.gl.BeautyGLSurfaceView;
import app.net.log.Logger2;

public class SurfaceListenerAdapter implements BeautyGLSurfaceView.SurfaceListener {
  private final MediaManager manager;

  public SurfaceListenerAdapter(MediaManager manager) {
    this.manager = manager;
  }

  @Override public void onSurfaceCreated() {
    Logger2.d("CameraHolder", "onSurfaceCreated");
    // Binds the new surface texture first, then starts orientation updates.
    MediaManager.bindSurfaceTexture(manager, MediaManager.getRenderView(manager).getSurfaceTexture());
    if (MediaManager.getOrientationListener(manager) != null) {
      MediaManager.getOrientationListener(manager).enable();
    }
  }

  @Override public void onSurfaceChanged(int width, int height, int format) {

  }

  @Override public void onSurfaceDestroyed() {
    // Stops the preview before releasing the camera, then flags the camera as closed for the
    // manager.
    BrightnessController.instance().stopPreview();
    BrightnessController.instance().releaseCamera();
    if (MediaManager.getOrientationListener(manager) != null) {
      MediaManager.getOrientationListener(manager).disable();
    }
    MediaManager.setCameraOpened(manager, false);
  }
}
