/*
 * Supplies Flutter engines to page hosts and tracks which page holds the shared cached engine.
 * Hosts call createView. Active hosts get a fresh engine each. Other hosts share one cached
 * engine, which is looked up in FlutterEngineCache or created once. Only one page holds the cached
 * engine at a time; a second request is parked in pendingPage until bindView releases the holder,
 * and then the parked page is bound. Binding runs later on the main looper. Each createEngine call
 * rebuilds the PlatformPlugin that is handed to pages.
 */
package app.flutter.container;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.view.FlutterMain;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.flutter.FlutterBridge;
import app.flutter.FlutterEngineRegistry;
import app.flutter.PluginRegistrar;
import app.flutter.wrapper.EngineTiming;
import app.flutter.wrapper.FlutterViewWrapper;

/**
 * 负责创建FlutterEngine
 */
public class FlutterEngineManager implements ViewFactoryListener {

    /**
     * Lazy holder idiom: INSTANCE is built when SingletonHolder is first loaded, on the first
     * getInstance call, and class initialization guarantees a single instance.
     */
    public static FlutterEngineManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        public static final FlutterEngineManager INSTANCE = new FlutterEngineManager();
    }

    /**
     * Engine shared by non-active pages; null until the first such createView, and cleared again
     * by destroy.
     */
    public FlutterEngine cachedEngine;

    /*
     * 记录当前engine绑定的page页面
     * */
    public Map<FlutterEngine, FlutterViewHost> enginePages = new HashMap<>();

    /**
     * Bind work is posted here, so attaching always runs after the current call returns, never
     * inline.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /*
     * 引擎已被其他page占用时，等待绑定的page
     * */
    public FlutterViewHost pendingPage;

    /**
     * Replaced by setupPlatform on every createEngine call; each page is given whichever instance
     * is current when it binds.
     */
    public PlatformPlugin platformPlugin;


    /**
     * 创建Flutter引擎
     */
    public FlutterEngine createEngine(Context context, String initRoute) {

        Log.d("FlutterEngineFactory", "create new FlutterEngine!");

        long now = SystemClock.uptimeMillis(); //系统启动以来的毫秒时间(不含休眠)

        FlutterMain.startInitialization(context.getApplicationContext());
        FlutterMain.ensureInitializationComplete(context.getApplicationContext(), null);
        // Cost of the two FlutterMain calls, measured from now.
        long initialize = SystemClock.uptimeMillis() - now;
        Log.d("FlutterEngineFactory", "Flutter ensureInitializationComplete cost=" + initialize);

        // Holds the elapsed time so far, so the later subtraction leaves only the engine
        // construction and start cost.
        long createEngine = SystemClock.uptimeMillis() - now;
        //创建Flutter引擎
        FlutterEngine flutterEngine = new FlutterEngine(context);
        //设置初始化路由
        flutterEngine.getNavigationChannel().setInitialRoute(initRoute);
        // The context is cast to Activity, so callers must pass one or a ClassCastException is
        // thrown; for the cached engine, createView passes FlutterBridge.currentActivity when it
        // is set.
        setupPlatform((Activity) context, flutterEngine);
        //启动engine，执行默认的Dart入口
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // Example: init finished 120 ms after now and the entrypoint started at 300 ms, so
        // createEngine = 300 - 120 = 180.
        createEngine = SystemClock.uptimeMillis() - now - createEngine;
        Log.d("FlutterEngineFactory", "Flutter createFlutterEngine cost=" + createEngine);

        // Timing is reported only when a listener is registered, before plugins are registered and
        // before the engine enters the registry.
        if (FlutterBridge.eventListener != null) {
            EngineTiming timing = new EngineTiming();
            timing.setInitCostMillis(initialize);
            timing.setCreateCostMillis(createEngine);
            timing.setEngine(flutterEngine);
            FlutterBridge.eventListener.onEngineCreated(timing);
        }

        //注册插件
        PluginRegistrar.registerWith(flutterEngine);
        FlutterEngineRegistry.getInstance().addEngine(flutterEngine);
        Log.d("FlutterEngineFactory", "Flutter create total cost=" + (SystemClock.uptimeMillis() - now));
        return flutterEngine;
    }

    /**
     * Drops page bookkeeping and the cachedEngine reference without destroying any engine; only
     * the PlatformPlugin is destroyed.
     */
    public void destroy() {

        enginePages.clear();
        cachedEngine = null;
        pendingPage = null;
        if (platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }
    }

    /**
     * The plugin is set now, but the engine is attached later by CacheEngineTask. If the page is
     * hidden by then, attachEngine returns false and no enginePages entry is made, so the engine
     * still counts as free.
     */
    public final void bindPageToEngine(FlutterEngine engine, FlutterViewHost page) {
        //所有page共用同一个PlatformPlugin
        page.getView().setPlatformPlugin(platformPlugin);
        //在主线程绑定引擎，绑定成功后记录到enginePages
        mainHandler.post(new CacheEngineTask(this, engine, page));
    }

    /**
     * Static accessor CacheEngineTask uses to record the page that accepted the engine.
     */
    public static Map<FlutterEngine, FlutterViewHost> getEnginePages(FlutterEngineManager manager) {
        return manager.enginePages;
    }

    @Override
    public void createView(@NonNull Context context, @NonNull FlutterViewHost page) {
        // Ready pages each get a fresh engine, whose initial route is their encoded params. They
        // never give it back through bindView, so it is bound without an enginePages entry.
        if (page.isReady()) {
            FlutterEngine engine = createEngine(context, encodeParams(page));
            page.getView().setPlatformPlugin(platformPlugin);
            mainHandler.post(() -> page.attachEngine(engine));
            return;
        }
        //复用缓存的引擎
        if (cachedEngine == null) {
            // The process-wide cache is checked first, so an engine cached under
            // FlutterBridge.cachedEngineId is reused even after destroy has nulled the field.
            cachedEngine = FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId);
            if (cachedEngine == null) {
                // Prefers the current activity because createEngine casts its context to Activity.
                context = FlutterBridge.currentActivity == null ? context : FlutterBridge.currentActivity;
                cachedEngine = createEngine(context, encodeParams(page));
                FlutterEngineCache.getInstance().put(FlutterBridge.cachedEngineId, cachedEngine);
            }
            bindPageToEngine(cachedEngine, page);
            return;
        }
        //同一个时间只能绑定一个page
        if (enginePages.get(cachedEngine) != null) {
            //等待之前的Page释放
            pendingPage = page;
            return;
        }
        bindPageToEngine(cachedEngine, page);
    }

    /**
     * Called by a host that gives its engine back. The host is released and its enginePages entry
     * is dropped. Ready hosts own their engine, so only non-ready hosts stop it and pass the
     * cached engine on to a waiting page.
     */
    @Override
    public void bindView(@NonNull FlutterViewHost page, @NonNull FlutterViewWrapper viewWrapper) {
        page.release();
        enginePages.remove(viewWrapper.getFlutterEngine());
        if (!page.isReady()) {
            // stopEngine clears the wrapper's engine reference, so the released page no longer
            // reports itself attached.
            viewWrapper.stopEngine();
            FlutterViewHost waitingPage = pendingPage;
            if (waitingPage != null) {
                pendingPage = null;
                bindPageToEngine(cachedEngine, waitingPage);
            }
        }
    }

    /**
     * 把Activity的 上下文信息 关联engine
     */
    public final void setupPlatform(@NonNull Activity activity, FlutterEngine flutterEngine) {
        // Kept in the field so bindPageToEngine and createView can hand this instance to each
        // page.
        platformPlugin = new PlatformPlugin(activity, flutterEngine.getPlatformChannel());
        //手动创建的engine需要自己绑定activity
        flutterEngine.getActivityControlSurface().attachToActivity(activity, null);
    }

    public final String encodeParams(FlutterViewHost page) {

        // getParams(true) marks the params as delivered on FlutterLayout hosts; the map is
        // serialized to a JSON string that becomes the engine's initial route.
        Map<String, Object> threadParams = page.getParams(true);
        return new JSONObject(threadParams).toString();
    }

}
