package camera.holder;

import app.gl.BeautyGLSurfaceView;

/**
 * Relays face-action events from BeautyGLSurfaceView to the manager's camera listener. Events are
 * dropped while no listener is set.
 */
public class ForwardingCallbackListener implements BeautyGLSurfaceView.OnFaceActionListener {
  private final LfMediaManager manager;

  public ForwardingCallbackListener(LfMediaManager manager) {
    this.manager = manager;
  }

  @Override public void onFaceAction() {
    if(LfMediaManager.getCameraListener(manager)!=null) {
      LfMediaManager.getCameraListener(manager).onFaceAction();
    }
  }

}
