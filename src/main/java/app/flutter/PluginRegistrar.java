/*
 * Builds fresh route and event-message plugins wired to FlutterBridge's current channelProvider
 * and messageHandler. It attaches them either to a FlutterViewWrapper or straight to an engine's
 * plugin registry. Each call creates new instances, so the bridge handlers should be set
 * beforehand.
 */
package app.flutter;

import app.flutter.channel.EventMessagePlugin;
import app.flutter.route.RoutePlugin;
import app.flutter.wrapper.FlutterViewWrapper;

import io.flutter.embedding.engine.FlutterEngine;

public class PluginRegistrar {

    /**
     * 向容器添加路由插件和消息插件
     */
    public static void registerPlugins(FlutterViewWrapper wrapper) {
        wrapper.addPlugin(new RoutePlugin(FlutterBridge.channelProvider));
        wrapper.addPlugin(new EventMessagePlugin(FlutterBridge.messageHandler));
    }

    /**
     * 向引擎注册路由插件和消息插件
     */
    public static void registerWith(FlutterEngine engine) {
          engine.getPlugins().add(new RoutePlugin(FlutterBridge.channelProvider));
          engine.getPlugins().add(new EventMessagePlugin(FlutterBridge.messageHandler));
    }
}
