// Stand-in for the Flutter embedding's FlutterView (io.flutter.*, not served): a plain view that
// becomes its engine's render surface while attached, and tells its listeners when the (blank)
// Flutter UI is displayed and when an engine attaches.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterView extends FrameLayout {
    private final Set<FlutterUiDisplayListener> flutterUiDisplayListeners = new CopyOnWriteArraySet<>();
    private final Set<FlutterEngineAttachmentListener> flutterEngineAttachmentListeners = new CopyOnWriteArraySet<>();
    private FlutterEngine flutterEngine;
    private boolean isFlutterUiDisplayed;

    private final FlutterUiDisplayListener flutterUiDisplayListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            isFlutterUiDisplayed = true;
            for (FlutterUiDisplayListener listener : flutterUiDisplayListeners) {
                listener.onFlutterUiDisplayed();
            }
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            isFlutterUiDisplayed = false;
            for (FlutterUiDisplayListener listener : flutterUiDisplayListeners) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    };

    public FlutterView(Context context, RenderMode renderMode, TransparencyMode transparencyMode) {
        super(context);
        setBackgroundColor(transparencyMode == TransparencyMode.transparent ? Color.TRANSPARENT : Color.WHITE);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public boolean hasRenderedFirstFrame() {
        return isFlutterUiDisplayed;
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        flutterUiDisplayListeners.remove(listener);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (isAttachedToFlutterEngine()) {
            if (flutterEngine == this.flutterEngine) {
                return;
            }
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
        flutterEngine.getRenderer().addIsDisplayingFlutterUiListener(flutterUiDisplayListener);
        flutterEngine.getRenderer().startRenderingToSurface(this);
        for (FlutterEngineAttachmentListener listener : flutterEngineAttachmentListeners) {
            listener.onFlutterEngineAttachedToFlutterView(flutterEngine);
        }
    }

    public void detachFromFlutterEngine() {
        if (!isAttachedToFlutterEngine()) {
            return;
        }
        for (FlutterEngineAttachmentListener listener : flutterEngineAttachmentListeners) {
            listener.onFlutterEngineDetachedFromFlutterView();
        }
        isFlutterUiDisplayed = false;
        flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(flutterUiDisplayListener);
        flutterEngine.getRenderer().stopRenderingToSurface(this);
        flutterEngine = null;
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public void addFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.add(listener);
    }

    public void removeFlutterEngineAttachmentListener(FlutterEngineAttachmentListener listener) {
        flutterEngineAttachmentListeners.remove(listener);
    }

    public enum RenderMode {
        surface,
        texture
    }

    public enum TransparencyMode {
        opaque,
        transparent
    }

    public interface FlutterEngineAttachmentListener {
        void onFlutterEngineAttachedToFlutterView(FlutterEngine engine);

        void onFlutterEngineDetachedFromFlutterView();
    }
}
