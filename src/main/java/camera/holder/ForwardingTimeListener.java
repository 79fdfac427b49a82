package camera.holder;

import app.gl.BeautyGLSurfaceView;

public class ForwardingTimeListener implements BeautyGLSurfaceView.OnFpsRecordListener {
  private final MediaManager manager;

  public ForwardingTimeListener(MediaManager manager) {
    this.manager = manager;
  }

  @Override public void onFpsRecorded(long time) {
    // Drops the timestamp when no camera listener is set, instead of failing.
    if(MediaManager.getCameraListener(manager)!=null){
      MediaManager.getCameraListener(manager).onTimestamp(time);
    }
  }
}
