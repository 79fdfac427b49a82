// Stand-in for the Flutter embedding's FlutterRenderer (io.flutter.*, not served). With no Dart code
// the frame is the attached view itself: once a view becomes the render surface the renderer reports
// Flutter UI as displayed (posted, like a first frame), and getBitmap() draws that view.
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterRenderer {
    private final Set<FlutterUiDisplayListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View surface;
    private boolean isDisplayingFlutterUi;

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
        if (isDisplayingFlutterUi) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    public void startRenderingToSurface(final View view) {
        if (surface != null && surface != view) {
            stopRenderingToSurface(surface);
        }
        surface = view;
        mainHandler.post(() -> {
            if (surface == view && !isDisplayingFlutterUi) {
                isDisplayingFlutterUi = true;
                for (FlutterUiDisplayListener listener : listeners) {
                    listener.onFlutterUiDisplayed();
                }
            }
        });
    }

    public void stopRenderingToSurface(View view) {
        if (surface != view) {
            return;
        }
        surface = null;
        if (isDisplayingFlutterUi) {
            isDisplayingFlutterUi = false;
            for (FlutterUiDisplayListener listener : listeners) {
                listener.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    /** The current frame, or null when nothing is rendered or the surface has no size. */
    public Bitmap getBitmap() {
        View view = surface;
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
