/*
 * Crops a picked gallery image on the UI thread. It reuses the gallery call's delegate and pending
 * result, so the crop outcome answers the original call.
 */
package imagepicker.plugin;

public class ListPathRunnable implements Runnable {
  public final ListPickListener listener;
  public final String path;

  public ListPathRunnable(ListPickListener listener, String path) {
    this.listener = listener;
    this.path = path;
  }

  @Override
  public void run() {
    listener.callback.delegate.cropImageFromPath(path, listener.callback.result);
  }
}
