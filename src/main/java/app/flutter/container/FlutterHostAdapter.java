/*
 * Adapts a context and a FlutterViewWrapper to the host interface that FlutterActivityDelegate
 * calls back into. Most answers are fixed: entrypoint "main", route "/", texture rendering,
 * opaque, no cached engine id, no splash screen and empty shell args. The engine and
 * PlatformPlugin are taken from the wrapper, not created here, so the engine the wrapper holds at
 * call time is the one the delegate is given. UI display events are routed back to the wrapper.
 */
package app.flutter.container;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.view.FlutterMain;

import app.flutter.delegate.FlutterActivityDelegate;
import app.flutter.wrapper.FlutterViewWrapper;

/**
 * 把 FlutterViewWrapper 适配成 FlutterActivityDelegate 所需的 Host
 */
public final class FlutterHostAdapter implements FlutterActivityDelegate.FlutterActivityHost {

    public final Context context;

    public final FlutterViewWrapper viewWrapper;

    public FlutterHostAdapter(Context context,
                              FlutterViewWrapper viewWrapper) {
        this.context = context;
        this.viewWrapper = viewWrapper;
    }


    @Override
    @NonNull
    public String getDartEntrypointFunctionName() {
        return "main";
    }

    @Nullable
    @Override
    public String getInitialRoute() {
        return "/";
    }

    @Override
    @NonNull
    public FlutterView.RenderMode getRenderMode() {
        return FlutterView.RenderMode.texture;
    }

    @Override
    @NonNull
    public FlutterView.TransparencyMode getTransparencyMode() {
        return FlutterView.TransparencyMode.opaque;
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    @Override
    @Nullable
    public String getCachedEngineId() {
        // No cache id is returned; the engine is supplied through provideFlutterEngine.
        return null;
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    @Override
    @NonNull
    public String getAppBundlePath() {
        return FlutterMain.findAppBundlePath();
    }

    @Override
    @NonNull
    public Context getContext() {
        return context;
    }

    @Nullable
    @Override
    public Activity getActivity() {
        // The stored context is cast, so it must be an Activity or a ClassCastException is thrown.
        return (Activity) context;
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return null;
    }

    @Override
    @NonNull
    public FlutterShellArgs getFlutterShellArgs() {
        // An empty argument array, so no extra shell flags are passed.
        return new FlutterShellArgs(new String[0]);
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        return null;
    }

    /**
     * 自己引擎的管理 provide就获取当前进行绑定的引擎
     */
    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // FlutterViewWrapper.attachEngine sets this engine before initializing the delegate; after
        // stopEngine or destroy it is null.
        return viewWrapper.getFlutterEngine();
    }

    /**
     * 复用 wrapper 中的 PlatformPlugin
     */
    @Nullable
    @Override
    public PlatformPlugin providePlatformPlugin(@Nullable Activity activity,
                                                @NonNull FlutterEngine flutterEngine) {

        // Returns the PlatformPlugin that FlutterEngineManager set on the wrapper, so pages bound
        // to one engine share it.
        return viewWrapper.getPlatformPlugin();
    }

    @Override
    public void onFlutterUiDisplayed() {
        // The wrapper passes this on to the page's listener and then clears its first-frame flag.
        viewWrapper.onFlutterUiDisplayed();
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        viewWrapper.onFlutterUiNoLongerDisplayed();
    }

}
