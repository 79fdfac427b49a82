/*
 * Process-wide registry of the Flutter engines and view wrappers in use, reached through a lazily
 * created holder singleton. Engines enter only through addEngine, and the hash sets ignore
 * duplicates. destroy destroys each tracked engine before emptying both sets, then cascades to the
 * view and engine managers.
 */
package app.flutter;

import app.flutter.container.FlutterEngineManager;
import app.flutter.layout.FlutterViewManager;
import app.flutter.wrapper.FlutterViewWrapper;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashSet;
import java.util.Set;

public class FlutterEngineRegistry {
    public Set<FlutterViewWrapper> listeners;
    public Set<FlutterEngine> engines; // 存放当前创建和使用的引擎

    public FlutterEngineRegistry() {
        this.listeners = new HashSet<>();
        this.engines = new HashSet<>();
    }

    public static FlutterEngineRegistry getInstance() {
        // 内部类方式,利用类的加载特性处理多线程安全访问问题
        return FlutterEngineRegistry.SingletonHolder.INSTANCE;
    }

    /**
     * Returns the live set, not a copy, so FlutterBridge iterates exactly what is registered.
     */
    public Set<FlutterEngine> getEngines() {
        return engines;
    }

    public void addListener(FlutterViewWrapper lis) {
        listeners.add(lis);
    }

    public void removeListener(FlutterViewWrapper lis) {
        listeners.remove(lis);
    }

    public void addEngine(FlutterEngine engine) {
        engines.add(engine);
    }

    /**
     * Engines must be destroyed before clear(), since they are unreachable afterwards; listeners
     * are dropped without being notified.
     */
    public void destroy() {
        // 引擎销毁
        for (FlutterEngine engine : engines) {
            engine.destroy();
        }
        listeners.clear();
        engines.clear();
        // 清理视图管理者
        FlutterViewManager.getInstance().destroy();
        // 清理引擎管理者
        FlutterEngineManager.getInstance().destroy();
    }

    private static class SingletonHolder {
        public static final FlutterEngineRegistry INSTANCE = new FlutterEngineRegistry();
    }
}
