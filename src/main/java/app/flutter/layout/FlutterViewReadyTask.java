/*
 * Delivers a bound Flutter view wrapper to its page later: FlutterViewManager posts this to the
 * main looper, and run passes the wrapper to the page's onFlutterViewReady unless it is null.
 */
package app.flutter.layout;

import app.flutter.wrapper.FlutterViewWrapper;

public class FlutterViewReadyTask implements Runnable {
    private final FlutterViewManager viewManager;
    private final FlutterViewWrapper flutterView;
    private final TabPage page;

    public FlutterViewReadyTask(FlutterViewManager viewManager, FlutterViewWrapper flutterView, TabPage page) {
        this.viewManager = viewManager;
        this.flutterView = flutterView;
        this.page = page;
    }

    @Override
    public void run() {
        if (flutterView != null) {
            page.onFlutterViewReady(flutterView);
        }
    }
}
