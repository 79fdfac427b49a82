package camera.focus;

import android.hardware.Camera;

import d.m.a.preview.BrightnessController;

/** A callback capable of capture the real focus results.*/
public class FocusCallbackHandler implements Camera.AutoFocusCallback {

  public FocusListener mListener;

  /**
   * Starts an autofocus pass with this handler as the result callback, then tells the listener
   * that focus began.
   */
  public void unregister() {
    BrightnessController.instance().autoFocus(this);
      FocusListener listener = mListener;
    if (listener != null) {
      listener.onFocusStart();
    }
  }

  public void setListener(FocusListener listener) {
      mListener = listener;
  }

  /** A keeper to receive the Camera focus result.*/
  @Override
  public void onAutoFocus(boolean success, Camera camera) {
      // Read once into a local, so a concurrent setListener(null) between the check and the call
      // cannot null it.
      FocusListener listener = mListener;
    if (listener != null) {
      listener.onFocusResult(success);
    }
  }

  /** Provides focus result callback.*/
  public interface FocusListener {
    /** Called when the Camera lens begin to focus.*/
    void onFocusStart();

    /** Called when any focus result come back.*/
    void onFocusResult(boolean isSuccess);
  }
}
