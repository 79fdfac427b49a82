/*
 * Delayed Runnable that calls FlutterTabLayout.unbindFlutterView, which decides at run time
 * whether to return the engine.
 */
package app.flutter.container;

public class FlutterTabUnbindTask implements Runnable {

    public final FlutterTabLayout tabLayout;

    public FlutterTabUnbindTask(FlutterTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void run() {
        tabLayout.unbindFlutterView();
    }
}
