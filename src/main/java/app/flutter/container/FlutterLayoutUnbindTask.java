/*
 * Delayed Runnable that calls FlutterLayout.unbindFlutterView, which decides at run time whether
 * to give the engine back.
 */
package app.flutter.container;

public class FlutterLayoutUnbindTask implements Runnable {

    public final FlutterLayout layout;

    public FlutterLayoutUnbindTask(FlutterLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.unbindFlutterView();
    }
}
