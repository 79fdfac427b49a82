/*
 * Crops the photo just taken on the UI thread. It passes the camera call's pending result to the
 * delegate, so the crop outcome answers the original call.
 */
package imagepicker.plugin;

public class SinglePathRunnable implements Runnable {
  public final SinglePickListener listener;
  public final String filePath;

  public SinglePathRunnable(SinglePickListener listener, String path) {
    this.listener = listener;
    this.filePath = path;
  }

  @Override
  public void run() {
    listener.callback.delegate.cropImageFromPath(filePath, listener.callback.result);
  }
}
