/*
 * Handles each camera preview frame. While the face detector runs, it collects the preview size,
 * display orientation, mirror flag and the device rotation the manager stores. The rotation is
 * forced to 0 when detection is enabled. It then derives an output rotation and a detect rotation
 * and passes the frame to the detector. Every frame then goes to BrightnessController, whether or
 * not detection ran.
 */
package camera.holder;

import android.hardware.Camera;

import app.face.FaceDetector;
import d.m.a.preview.BrightnessController;
import preview.CameraSettings;

public class PreviewCallbackAdapter implements Camera.PreviewCallback {
  private final LfMediaManager manager;

  public PreviewCallbackAdapter(LfMediaManager manager) {
    this.manager = manager;
  }

  @Override public void onPreviewFrame(byte[] bytes, Camera camera) {
    if (FaceDetector.getInstance().isRunning()) {
      int inputWidth = CameraSettings.getPreviewWidth();
      int inputHeight = CameraSettings.getPreviewHeight();
      int screenOrientation = CameraSettings.getDisplayOrientation();
      boolean cameraMirror = CameraSettings.isCameraMirror();
      int surfaceRotation = LfMediaManager.getOrientation(manager);
      if (FaceDetector.getInstance().isDetectEnabled()) {
        surfaceRotation = 0;
      }
      int outputOrientation;
      // The mirrored case subtracts the device rotation: display 270 with rotation 90 gives (270 +
      // 360 - 90) % 360 = 180. The unmirrored case adds it: (270 + 90) % 360 = 0.
      if (cameraMirror) {
        outputOrientation = (screenOrientation + 360 - surfaceRotation) % 360;
      } else {
        outputOrientation = (screenOrientation + surfaceRotation) % 360;
      }
      int detectRotation = surfaceRotation;
      if(cameraMirror){
          // Mirroring inverts the rotation: 90 becomes 270, and 0 gives 360 % 360 = 0.
          detectRotation = (360-detectRotation)%360;
      }
      detectRotation = detectRotation%360;

      FaceDetector.getInstance().detect(bytes, inputWidth, inputHeight, screenOrientation, outputOrientation,
          detectRotation, cameraMirror, surfaceRotation);
    }
    // Runs after detection on every frame, so the brightness handling never depends on the
    // detector's state.
    BrightnessController.instance().handlePreviewFrame(bytes);
  }
}
