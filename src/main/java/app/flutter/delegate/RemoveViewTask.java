/*
 * Runnable that removes the host's splash screen view and then makes the pending FlutterView the
 * host's current one, through static accessors of FlutterHostView.
 */
package app.flutter.delegate;

public class RemoveViewTask implements Runnable {
    public final FlutterHostView hostView;

    public RemoveViewTask(FlutterHostView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void run() {
        this.hostView.removeView(FlutterHostView.getSplashScreen(this.hostView));
        FlutterHostView.setFlutterView(this.hostView, FlutterHostView.getPendingFlutterView(this.hostView));
    }
}
