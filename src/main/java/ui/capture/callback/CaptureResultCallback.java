/*
 * Single entry point for requesting a capture; ShutterController passes a null callback.
 */
package ui.capture.callback;

public interface CaptureResultCallback {

	void onCaptured(BitmapResultCallback callback);
}
