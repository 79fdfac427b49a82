/*
 * Static entry point that ties together a single cached Flutter engine, the engines tracked by
 * FlutterEngineRegistry, and the handlers that PluginRegistrar gives to new plugins.
 * ensureEngineCached lazily creates the engine under cachedEngineId. sendMessageToPlugins
 * broadcasts a string to every registered engine that carries an EventMessagePlugin. destroy tears
 * everything down and empties the cache, so the next ensureEngineCached builds a fresh engine.
 */
package app.flutter;

import android.app.Activity;
import android.content.Context;

import app.flutter.channel.EventHandler;
import app.flutter.channel.EventMessagePlugin;
import app.flutter.container.FlutterEngineManager;
import app.flutter.layout.FlutterLayoutManager;
import app.flutter.wrapper.EngineStatsListener;
import app.flutter.wrapper.RouteHandler;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.view.FlutterMain;

public class FlutterBridge {

    public static int channelVersion = 1;
    /**
     * Shared key for ensureEngineCached and destroy, so both must use the same value.
     */
    public static String cachedEngineId = "my_engine";      // 缓存引擎ID

    public static EngineStatsListener eventListener;
    /**
     * Read when PluginRegistrar constructs plugins, so reassigning it later does not reach plugins
     * already created.
     */
    public static EventHandler messageHandler;              // 引擎消息处理器
    public static RouteHandler channelProvider;             // 路由渠道
    public static Activity currentActivity;                 // 当前页面
    /**
     * 缓存中没有引擎时创建一个并放入缓存
     */
    public static void ensureEngineCached(Context activity) {
        // 无Cached
        if (FlutterEngineCache.getInstance().get(cachedEngineId) == null) {
            FlutterEngine engine = FlutterEngineManager.getInstance().createEngine(activity, "/");
            FlutterEngineCache.getInstance().put(cachedEngineId, engine);
        }
    }

    /**
     * 直接针对引擎发消息
     */
    public static void sendMessageToPlugins(String message) {
        for (FlutterEngine engine : FlutterEngineRegistry.getInstance().getEngines()) {
            // Engines whose plugin registry holds no EventMessagePlugin are skipped rather than
            // failing the broadcast.
            if (engine.getPlugins().get(EventMessagePlugin.class) != null) {
                EventMessagePlugin plugin = (EventMessagePlugin) engine.getPlugins().get(EventMessagePlugin.class);
                plugin.sendEvent(message);
            }
        }
    }

    public static void destroy() {
        // 丢弃所有创建激活的引擎
        FlutterEngineRegistry.getInstance().destroy();
        FlutterLayoutManager.getInstance().destroy();
        // 移出缓存引擎
        FlutterEngineCache.getInstance().remove(cachedEngineId);
        currentActivity = null;
    }

    public static void startInitialization(Context context) {
        FlutterMain.startInitialization(context);
    }
}
