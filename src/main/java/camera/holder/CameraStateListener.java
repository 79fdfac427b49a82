package camera.holder;

/**
 * Receiver for lifecycle, camera-ready, preview start and stop, close, and integer error-code
 * events.
 */
public interface CameraStateListener {
  void onStart();

  void onResume();

  void onStop();

  void onPause();

  void onCameraReady();

  void onPreviewStarted();

  void onPreviewStopped();

  void onCameraClosed();

  void onError(int errorCode);
}
