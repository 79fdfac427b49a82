package camera.holder;

import app.gl.BeautyGLSurfaceView;

/**
 * Relays recorded FPS timestamps from BeautyGLSurfaceView to the manager's camera listener as
 * onTimestamp. Events are dropped while no listener is set.
 */
public class ForwardingTimeListener implements BeautyGLSurfaceView.OnFpsRecordListener {
  private final LfMediaManager manager;

  public ForwardingTimeListener(LfMediaManager manager) {
    this.manager = manager;
  }

  @Override public void onFpsRecorded(long time) {
    if(LfMediaManager.getCameraListener(manager)!=null){
      LfMediaManager.getCameraListener(manager).onTimestamp(time);
    }
  }
}
