/*
 * Drives one FlutterView and one engine through the host's lifecycle. onAttach obtains the engine
 * (cached by id, provided by the host, or newly created) and wires it to the activity.
 * onCreateView builds the view inside a FlutterHostView, onStart posts engine attachment to the
 * main looper, and the resume, pause and stop callbacks forward state to the engine's lifecycle
 * channel. isFlutterEngineFromHost decides ownership throughout: only engines this delegate
 * created are destroyed here. After release, host is null, so every guarded call fails in
 * ensureAlive.
 */
package app.flutter.delegate;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lifecycle.ActivityStack;

import io.flutter.Log;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.platform.PlatformPlugin;

/**
 * 管理一个 FlutterView 与其引擎的代理：创建 FlutterView，绑定引擎并把显示事件转给 Host
 */
public class FlutterActivityDelegate {
    private static final String TAG = "FlutterActivityAndFragmentDelegate";

    /**
     * Doubles as the alive marker: release sets it to null, and ensureAlive throws from then on.
     */
    private FlutterActivityHost host;
    /**
     * Null before onAttach and after release; the lifecycle callbacks check for null before using
     * it.
     */
    private FlutterEngine flutterEngine;
    private FlutterHostView flutterHostView;
    private FlutterView flutterView;
    /**
     * Obtained in attachEngineToHost each time an engine is bound; destroyed only together with a
     * self-created engine.
     */
    private PlatformPlugin platformPlugin;
    // 引擎由 Host 提供（缓存或 provideFlutterEngine）时为 true，这类引擎不随代理销毁
    private boolean isFlutterEngineFromHost;

    /**
     * Registered for the view's first frame in onCreateView and removed in onDestroyView.
     */
    private final FlutterUiDisplayListener flutterUiDisplayListener = new DelegateDisplayListener(this);
    /**
     * Bound to the main looper, so attachEngineTask runs on the UI thread whichever thread calls
     * onStart.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by onStart; onDestroyView and release cancel it while it is still pending.
     */
    private final Runnable attachEngineTask = new AttachEngineTask(this);

    public FlutterActivityDelegate(@NonNull FlutterActivityHost host) {
        this.host = host;
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    /**
     * 取引擎（没有时创建）并关联到 Activity
     */
    public void onAttach(@NonNull Context context) {
        ensureAlive();
        // An engine that is already set is reused, but attachEngineToHost runs on every call, so
        // the platform plugin is requested again each time.
        if (flutterEngine == null) {
            setupFlutterEngine();
        }
        attachEngineToHost();
    }

    /**
     * 重新向 Host 取当前要绑定的引擎，用于 FlutterViewWrapper.attachEngine 换引擎
     */
    public void initFlutterEngine() {
        ensureAlive();
        // A host-supplied engine is left running and only replaced. A self-created one is torn
        // down in the same order as release: view detached, host cleanup, plugin, activity,
        // lifecycle, destroy.
        if (flutterEngine != null && !isFlutterEngineFromHost) {
            if (flutterView != null) {
                flutterView.detachFromFlutterEngine();
            }
            host.cleanUpFlutterEngine(flutterEngine);
            if (platformPlugin != null) {
                platformPlugin.destroy();
            }
            if (host.shouldAttachEngineToActivity()) {
                flutterEngine.getActivityControlSurface().detachFromActivity();
            }
            flutterEngine.getLifecycleChannel().appIsDetached();
            flutterEngine.destroy();
        }
        setupFlutterEngine();
        attachEngineToHost();
    }

    private void attachEngineToHost() {
        // The activity may be null here; the host decides what plugin, if any, to return.
        platformPlugin = host.providePlatformPlugin(host.getActivity(), flutterEngine);
        if (host.shouldAttachEngineToActivity()) {
            Log.v(TAG, "Attaching FlutterEngine to the Activity that owns this delegate.");
            // Done only when the host opts in; release and initFlutterEngine check the same flag
            // before detaching.
            flutterEngine.getActivityControlSurface().attachToActivity(host.getActivity(), host.getLifecycle());
        }
        // Runs last, after any activity attachment, so the host configures an engine that is
        // already bound.
        host.configureFlutterEngine(flutterEngine);
    }

    private void setupFlutterEngine() {
        Log.v(TAG, "Setting up FlutterEngine.");
        // Priority is cached id, then provideFlutterEngine, then a new engine. A cached id with no
        // cache entry throws instead of falling back.
        String cachedEngineId = host.getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            isFlutterEngineFromHost = true;
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
            return;
        }
        flutterEngine = host.provideFlutterEngine(host.getContext());
        if (flutterEngine != null) {
            isFlutterEngineFromHost = true;
            return;
        }
        Log.v(TAG, "No preferred FlutterEngine was provided. Creating a new FlutterEngine for this delegate.");
        // Only this branch leaves the delegate owning the engine.
        flutterEngine = new FlutterEngine(host.getContext(), host.getFlutterShellArgs().toArray());
        isFlutterEngineFromHost = false;
    }

    /**
     * 创建 FlutterView，外面包一层可显示闪屏的 FlutterHostView；参数都可为 null
     */
    @NonNull
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.v(TAG, "Creating FlutterView.");
        ensureAlive();
        // Render and transparency modes are fixed when the view is created.
        flutterView = new FlutterView(host.getContext(), host.getRenderMode(), host.getTransparencyMode());
        flutterView.addOnFirstFrameRenderedListener(flutterUiDisplayListener);

        flutterHostView = new FlutterHostView(host.getContext());
        // A View needs an id for Android to save and restore its state, here the splash state in
        // FlutterHostState.
        flutterHostView.setId(View.generateViewId());
        flutterHostView.displayFlutterViewWithSplash(flutterView, host.provideSplashScreen());
        return flutterHostView;
    }

    /**
     * 引擎绑定 FlutterView 放到下一个消息里做，避免阻塞页面启动
     */
    public void onStart() {
        Log.v(TAG, "onStart()");
        ensureAlive();
        // Removing first keeps at most one attach pending when onStart repeats.
        mainHandler.removeCallbacks(attachEngineTask);
        mainHandler.post(attachEngineTask);
    }

    /**
     * 引擎刚绑定 FlutterView：没有运行 Dart 时设置初始路由并执行入口
     */
    public final void doInitialFlutterViewRun() {
        // Returns early when Dart is already running, for example with a cached engine or after a
        // stop and start, so the entrypoint runs only once per engine.
        if (flutterEngine == null || flutterEngine.getDartExecutor().isExecutingDart()) {
            return;
        }
        Log.d(TAG, "Executing Dart entrypoint: " + host.getDartEntrypointFunctionName()
                + ", and sending initial route: " + host.getInitialRoute());
        if (host.getInitialRoute() != null) {
            // Sent before executeDartEntrypoint, so the route is in place when Dart starts.
            flutterEngine.getNavigationChannel().setInitialRoute(host.getInitialRoute());
        }
        DartExecutor.DartEntrypoint entrypoint = new DartExecutor.DartEntrypoint(
                host.getAppBundlePath(), host.getDartEntrypointFunctionName());
        flutterEngine.getDartExecutor().executeDartEntrypoint(entrypoint);
    }

    /**
     * resume, pause and stop map to the engine states resumed, inactive and paused.
     */
    public void onResume() {
        Log.v(TAG, "onResume()");
        ensureAlive();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsResumed();
        }
    }

    public void onPause() {
        Log.v(TAG, "onPause()");
        ensureAlive();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsInactive();
        }
    }

    public void onStop() {
        Log.v(TAG, "onStop()");
        ensureAlive();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsPaused();
        }
    }

    public void onDestroyView() {
        Log.v(TAG, "onDestroyView()");
        ensureAlive();
        // Cancelled first, so a pending attach cannot run against a view that is being detached.
        mainHandler.removeCallbacks(attachEngineTask);
        // Assumes onCreateView already ran; otherwise flutterView is null here.
        flutterView.detachFromFlutterEngine();
        flutterView.removeOnFirstFrameRenderedListener(flutterUiDisplayListener);
    }

    /**
     * 解除与 Host 的关联。自己创建的引擎随之销毁，Host 提供的引擎留给 Host 管理，并重新关联到当前（栈顶）Activity
     */
    public void release() {
        Log.v(TAG, "release()");
        ensureAlive();
        mainHandler.removeCallbacks(attachEngineTask);
        if (flutterEngine != null) {
            // Host cleanup runs for both kinds of engine; only what follows depends on ownership.
            host.cleanUpFlutterEngine(flutterEngine);
            if (!isFlutterEngineFromHost) {
                if (platformPlugin != null) {
                    platformPlugin.destroy();
                }
                if (host.shouldAttachEngineToActivity()) {
                    flutterEngine.getActivityControlSurface().detachFromActivity();
                }
                flutterEngine.getLifecycleChannel().appIsDetached();
                flutterEngine.destroy();
            } else if (host.shouldAttachEngineToActivity() && ActivityStack.hold().getTopLifecycleOwner() != null) {
                // Host 的引擎（共享引擎）留给最上面能关联它的 Activity（普通 Activity 如发布页没有 Lifecycle），插件不再持有已关闭的页面
                Activity current = ActivityStack.hold().getTopLifecycleOwner();
                // The cast relies on the top lifecycle owner being an Activity that implements
                // LifecycleOwner.
                flutterEngine.getActivityControlSurface().attachToActivity(current, ((LifecycleOwner) current).getLifecycle());
            }
        }
        platformPlugin = null;
        flutterEngine = null;
        flutterView = null;
        flutterHostView = null;
        // From here on every public method except the getters and static accessors throws in
        // ensureAlive.
        host = null;
    }

    private void ensureAlive() {
        if (host == null) {
            throw new IllegalStateException("Cannot execute method on a destroyed FlutterActivityDelegate.");
        }
    }

    public static FlutterView getFlutterView(FlutterActivityDelegate delegate) {
        return delegate.flutterView;
    }

    public static FlutterEngine getFlutterEngine(FlutterActivityDelegate delegate) {
        return delegate.flutterEngine;
    }

    /**
     * Runs the initial Dart entrypoint and route once the engine is bound to the view.
     */
    public static void onEngineAttached(FlutterActivityDelegate delegate) {
        delegate.doInitialFlutterViewRun();
    }

    public static FlutterActivityHost getHost(FlutterActivityDelegate delegate) {
        return delegate.host;
    }

    /**
     * 代理所需的宿主（Activity、Fragment 或自定义容器）
     */
    public interface FlutterActivityHost {
        @NonNull
        Context getContext();

        @Nullable
        Activity getActivity();

        @NonNull
        Lifecycle getLifecycle();

        @NonNull
        FlutterShellArgs getFlutterShellArgs();

        /**
         * A non-null id makes setupFlutterEngine take the engine from FlutterEngineCache, or throw
         * if it is absent.
         */
        @Nullable
        String getCachedEngineId();

        @NonNull
        String getDartEntrypointFunctionName();

        @NonNull
        String getAppBundlePath();

        @Nullable
        String getInitialRoute();

        @NonNull
        FlutterView.RenderMode getRenderMode();

        @NonNull
        FlutterView.TransparencyMode getTransparencyMode();

        @Nullable
        SplashScreen provideSplashScreen();

        /**
         * Returning null makes the delegate create an engine and own it.
         */
        @Nullable
        FlutterEngine provideFlutterEngine(@NonNull Context context);

        @Nullable
        PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine);

        void configureFlutterEngine(@NonNull FlutterEngine flutterEngine);

        /**
         * Called in release for every engine, and in initFlutterEngine only for a self-created one
         * before it is destroyed.
         */
        void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine);

        /**
         * Gates both attaching to and detaching from the activity.
         */
        boolean shouldAttachEngineToActivity();

        void onFlutterUiDisplayed();

        void onFlutterUiNoLongerDisplayed();
    }
}
