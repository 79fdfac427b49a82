/*
 * Answers the host questions a FlutterActivityDelegate asks when FlutterViewManager drives one
 * outside an activity. The answers are fixed: Dart entrypoint "main", no shell arguments, texture
 * rendering, opaque background, no splash screen, no cached or supplied engine, and the route
 * given at construction. One instance is built per view the manager creates. First-frame callbacks
 * are routed back through the manager to its shared view wrapper.
 */
package app.flutter.layout;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.flutter.delegate.FlutterActivityDelegate;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.view.FlutterMain;

public class FlutterHostDelegate implements FlutterActivityDelegate.FlutterActivityHost {
    /**
     * Kept only so that UI-displayed callbacks can reach the manager's shared wrapper.
     */
    private final FlutterViewManager viewManager;
    private final Context context;
    private final String initialRoute;

    public FlutterHostDelegate(FlutterViewManager viewManager, Context context, String initialRoute) {
        this.viewManager = viewManager;
        this.context = context;
        this.initialRoute = initialRoute;
    }

    @Nullable
    @Override
    public Activity getActivity() {
        // The context is the one passed to attachPage and from there to createFlutterView, so it
        // is expected to be an Activity.
        return (Activity) context;
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        // The delegate is told to attach its engine to the activity that getActivity returns.
        return true;
    }

    @NonNull
    @Override
    public String getDartEntrypointFunctionName() {
        return "main";
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        // An empty argument array, so the engine starts with no extra shell flags.
        return new FlutterShellArgs(new String[0]);
    }

    @Nullable
    @Override
    public String getCachedEngineId() {
        // No cached id and, further down, no provided engine, so the delegate has to obtain an
        // engine by itself.
        return null;
    }

    @Nullable
    @Override
    public String getInitialRoute() {
        // An empty string for a page's own view, or the JSON of the first page's route params for
        // the shared view, as chosen by FlutterViewManager.
        return initialRoute;
    }

    @NonNull
    @Override
    public String getAppBundlePath() {
        return FlutterMain.findAppBundlePath();
    }

    @NonNull
    @Override
    public FlutterView.RenderMode getRenderMode() {
        return FlutterView.RenderMode.texture;
    }

    @NonNull
    @Override
    public FlutterView.TransparencyMode getTransparencyMode() {
        return FlutterView.TransparencyMode.opaque;
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        return null;
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return null;
    }

    @Nullable
    @Override
    public io.flutter.plugin.platform.PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine) {
        // The plugin is built only when an activity is passed. It is bound to this host's context
        // rather than to the activity argument.
        return activity != null ? new io.flutter.plugin.platform.PlatformPlugin(getActivity(), flutterEngine.getPlatformChannel()) : null;
    }

    /**
     * Nothing is configured here; plugins are registered by FlutterViewManager after the view is
     * created.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {

    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {

    }

    @Override
    public void onFlutterUiDisplayed() {
        // Forwards to whatever wrapper the manager holds as shared at call time. This is so even
        // when this host belongs to a page's own view.
        FlutterViewManager.flutterViewOf(viewManager).onFlutterUiDisplayed();
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        FlutterViewManager.flutterViewOf(viewManager).onFlutterUiNoLongerDisplayed();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return null;
    }
}
