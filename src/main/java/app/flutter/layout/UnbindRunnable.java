/*
 * The Runnable that FlutterLayout.postUnbindDelayed posts to call unBindFlutterView later.
 */
package app.flutter.layout;

public class UnbindRunnable implements Runnable {
  public final FlutterLayout layout;

  public UnbindRunnable(FlutterLayout layout) {
    this.layout = layout;
  }

  @Override
  public void run() {
    layout.unBindFlutterView();
  }
}
