/*
 * Stacks a splash view over a FlutterView until the first Flutter frame.
 * displayFlutterViewWithSplash picks the case. With no splash screen it just shows the view. With
 * an unattached engine it waits on the attachment listener. With no frame rendered yet it adds the
 * splash, marks the view pending and listens for the first frame. onFirstFrame starts the
 * transition with onTransitionComplete as its callback. Splash state survives recreation through
 * FlutterHostState.
 */
package app.flutter.delegate;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.Log;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

/**
 * FlutterView 的外层容器：在 Flutter 第一帧出来前盖一层闪屏，第一帧后过渡并移除闪屏
 */
public final class FlutterHostView extends FrameLayout {
    private static final String TAG = "FlutterSplashView";

    /**
     * Null when no splash screen was given; the first-frame listener is registered only when it is
     * not null, since onFirstFrame dereferences it.
     */
    private SplashScreen splashScreen;
    private FlutterView flutterView;
    /**
     * Not null only while a splash view is in the layout.
     */
    private View splashScreenView;
    /**
     * Restored state, handed to createSplashView the next time a splash view is built.
     */
    private Bundle splashScreenState;
    // 正在从闪屏过渡到的 FlutterView，过渡结束后成为当前 FlutterView
    private FlutterView pendingFlutterView;

    /**
     * Each listener is created once, so the same instance can later be removed.
     */
    private final FlutterView.FlutterEngineAttachmentListener flutterEngineAttachmentListener = new EngineAttachmentListener(this);
    private final FlutterUiDisplayListener flutterUiDisplayListener = new FirstFrameListener(this);
    private final Runnable onTransitionComplete = new RemoveViewTask(this);

    public FlutterHostView(@NonNull Context context) {
        super(context);
        // Needed so onSaveInstanceState is called; the delegate also gives the view an id for the
        // same purpose.
        setSaveEnabled(true);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        FlutterHostState state = new FlutterHostState(super.onSaveInstanceState());
        // Null without a splash screen; Parcel writes a null Bundle and reads it back as null.
        state.splashScreenState = splashScreen != null ? splashScreen.saveSplashScreenState() : null;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State saved by another class passes through to super unchanged.
        if (!(state instanceof FlutterHostState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        FlutterHostState savedState = (FlutterHostState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only stored here; it takes effect when the next splash view is created.
        splashScreenState = savedState.splashScreenState;
    }

    /**
     * 显示 flutterView；有闪屏且第一帧还没出来时先盖上闪屏，引擎未绑定时等绑定后再处理
     */
    public void displayFlutterViewWithSplash(@NonNull FlutterView flutterView, @Nullable SplashScreen splashScreen) {
        if (this.flutterView != null) {
            // Removes the old view's listener, so a late first frame from it cannot start a
            // transition for the new view.
            this.flutterView.removeOnFirstFrameRenderedListener(flutterUiDisplayListener);
            removeView(this.flutterView);
        }
        if (splashScreenView != null) {
            removeView(splashScreenView);
            splashScreenView = null;
        }

        this.flutterView = flutterView;
        // Added before the splash view; FrameLayout draws later children on top, so the splash
        // covers the FlutterView.
        addView(flutterView);
        this.splashScreen = splashScreen;
        if (splashScreen == null) {
            return;
        }
        // If the view is attached and has already rendered, no splash is shown at all.
        if (!flutterView.isAttachedToFlutterEngine()) {
            Log.v(TAG, "FlutterView is not yet attached to a FlutterEngine. Showing nothing until a FlutterEngine is attached.");
            flutterView.addFlutterEngineAttachmentListener(flutterEngineAttachmentListener);
        } else if (!flutterView.hasRenderedFirstFrame()) {
            Log.v(TAG, "Showing splash screen UI.");
            // splashScreenState may be null when nothing was restored.
            splashScreenView = splashScreen.createSplashView(getContext(), splashScreenState);
            addView(splashScreenView);
            // Stays pending until setFlutterView clears it when the transition completes.
            pendingFlutterView = flutterView;
            flutterView.addOnFirstFrameRenderedListener(flutterUiDisplayListener);
        }
    }

    /**
     * 第一帧已出：让闪屏过渡到 Flutter，结束后移除闪屏
     */
    public static void onFirstFrame(FlutterHostView hostView) {
        Log.v(TAG, "Transitioning splash screen to a Flutter UI.");
        // Removed before the transition, so it starts only once.
        hostView.flutterView.removeOnFirstFrameRenderedListener(hostView.flutterUiDisplayListener);
        hostView.splashScreen.transitionToFlutter(hostView.onTransitionComplete);
    }

    public static FlutterView getFlutterView(FlutterHostView hostView) {
        return hostView.flutterView;
    }

    /**
     * Clearing pendingFlutterView marks the transition from the splash as finished.
     */
    public static void setFlutterView(FlutterHostView hostView, FlutterView flutterView) {
        hostView.flutterView = flutterView;
        hostView.pendingFlutterView = null;
    }

    public static FlutterView getPendingFlutterView(FlutterHostView hostView) {
        return hostView.pendingFlutterView;
    }

    public static SplashScreen getSplashView(FlutterHostView hostView) {
        return hostView.splashScreen;
    }

    public static View getSplashScreen(FlutterHostView hostView) {
        return hostView.splashScreenView;
    }

    /**
     * 保存闪屏自己的状态，重建时交回 createSplashView
     */
    public static class FlutterHostState extends BaseSavedState {
        /**
         * Parcel uses this to rebuild the state on restore.
         */
        public static final Parcelable.Creator<FlutterHostState> CREATOR = new DelegateStateCreator();

        public Bundle splashScreenState;

        FlutterHostState(Parcelable superState) {
            super(superState);
        }

        FlutterHostState(Parcel source) {
            super(source);
            // Read after the super fields, in the same order writeToParcel writes them; the
            // class's own loader is used for the bundle contents.
            splashScreenState = source.readBundle(getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBundle(splashScreenState);
        }
    }
}
