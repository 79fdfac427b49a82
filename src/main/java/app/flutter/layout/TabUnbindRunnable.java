/*
 * A Runnable that calls unbindFlutterView on the given FlutterTabLayout when it runs.
 */
package app.flutter.layout;

public class TabUnbindRunnable implements Runnable {

  public final FlutterTabLayout tabLayout;

  public TabUnbindRunnable(FlutterTabLayout tabLayout) {
    this.tabLayout = tabLayout;
  }

  @Override
  public void run() {
    tabLayout.unbindFlutterView();
  }
}
