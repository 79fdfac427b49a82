/*
 * Implements CameraStateListener with empty bodies, so an instance can be passed wherever a
 * listener is required and pause, resume, preview, start, stop, camera and error events are simply
 * dropped.
 */
package camera.holder;

/**
 * 录制监听器的空实现
 */
public class EmptyRecordListener
        implements CameraStateListener {


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCameraReady() {
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onError(int errorCode) {
    }
}
