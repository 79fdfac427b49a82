package camera.holder;

import app.gl.BeautyGLSurfaceView;

public class ForwardingCallbackListener implements BeautyGLSurfaceView.OnFaceActionListener {
  private final MediaManager manager;

  public ForwardingCallbackListener(MediaManager manager) {
    this.manager = manager;
  }

  @Override public void onFaceAction() {
    // Drops the event when no camera listener is set, instead of failing.
    if(MediaManager.getCameraListener(manager)!=null) {
      MediaManager.getCameraListener(manager).onFaceAction();
    }
  }

}
