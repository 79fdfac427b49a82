/*
 * Ties the camera to the GL surface's lifetime. Creating the surface opens the camera on the
 * render view's surface texture and enables orientation updates. Destroying it stops the preview,
 * releases the camera, disables orientation updates and marks the manager as not opened.
 */
package camera.holder;

import d.m.a.preview.BrightnessController;
import app.gl.BeautyGLSurfaceView;
import app.net.log.Logger2;

public class SurfaceListenerAdapter implements BeautyGLSurfaceView.SurfaceListener {
  private final LfMediaManager manager;

  public SurfaceListenerAdapter(LfMediaManager manager) {
    this.manager = manager;
  }

  @Override public void onSurfaceCreated() {
    Logger2.d("CameraHolder", "onSurfaceCreated");
    // Opens the camera on the new surface texture first, then starts orientation updates.
    LfMediaManager.openCamera(manager, LfMediaManager.getRenderView(manager).getSurfaceTexture());
    if (LfMediaManager.getOrientationListener(manager) != null) {
      LfMediaManager.getOrientationListener(manager).enable();
    }
  }

  /**
   * Size or format changes of the surface are ignored here.
   */
  @Override public void onSurfaceChanged(int width, int height, int format) {

  }

  @Override public void onSurfaceDestroyed() {
    // The preview is stopped before the camera is released.
    BrightnessController.instance().stopPreview();
    BrightnessController.instance().releaseCamera();
    if (LfMediaManager.getOrientationListener(manager) != null) {
      LfMediaManager.getOrientationListener(manager).disable();
    }
    // This is cleared last, so the flag turns false only after the camera is released.
    LfMediaManager.setCameraOpened(manager, false);
  }
}
