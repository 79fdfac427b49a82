/*
 * Waits for an engine to attach to the host's FlutterView, then shows that view together with its
 * splash.
 */
package app.flutter.delegate;

import android.support.annotation.NonNull;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class EngineAttachmentListener implements FlutterView.FlutterEngineAttachmentListener {
    public final FlutterHostView hostView;

    public EngineAttachmentListener(FlutterHostView hostView) {
        this.hostView = hostView;
    }

    @Override
    public void onFlutterEngineAttachedToFlutterView(@NonNull FlutterEngine engine) {
        // The listener unregisters itself first, so later attachments no longer trigger the
        // display step.
        FlutterHostView.getFlutterView(this.hostView).removeFlutterEngineAttachmentListener(this);
        hostView.displayFlutterViewWithSplash(FlutterHostView.getFlutterView(this.hostView), FlutterHostView.getSplashView(hostView));
    }

    /**
     * Detachment needs no handling here.
     */
    @Override
    public void onFlutterEngineDetachedFromFlutterView() {
    }
}
