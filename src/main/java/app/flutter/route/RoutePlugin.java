/*
 * Carries navigation between native code and Flutter over a method channel. Outgoing push, pop and
 * popUntil calls send a route path, an id, an optional container id and parameters to Flutter.
 * Incoming push, pop and updateCurFlutterRoute calls are handed to the RouteHandler, with the
 * current activity as context. The channel exists between engine attach and detach, and the
 * activity context between activity attach and detach. Incoming calls made while no activity is
 * attached get an error reply.
 */
package app.flutter.route;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import app.flutter.wrapper.RouteHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class RoutePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
    /**
     * When null, every incoming call is answered as not implemented.
     */
    public RouteHandler router;
    public Context context;

    /**
     * Created in setupChannel; the outgoing methods dereference it, so they must run while an
     * engine is attached.
     */
    public MethodChannel channel;

    /**
     * Told the route name after each updateCurFlutterRoute call has been handled.
     */
    public interface RouteListener {
        void onRouteUpdated(String route);
    }

    /**
     * Optional; when null, route updates are not reported.
     */
    public RouteListener mListener;

    public RoutePlugin(RouteHandler router) {
        this.router = router;
    }

    public final void setupChannel(BinaryMessenger messenger) {
        this.channel = new MethodChannel(messenger, "com.cyrano.flutter/router");
        this.channel.setMethodCallHandler(this);
    }

    /**
     * Unregisters the handler before dropping the channel, and also clears the context, so both
     * the engine and an activity must attach again before routing works.
     */
    public final void teardownChannel() {
        this.channel.setMethodCallHandler((MethodChannel.MethodCallHandler) null);
        this.context = null;
        this.channel = null;
    }

    public void pushRoute(String routePath, String routeId, Map<String, Object> params) {
        // An empty container id means buildRouteArgsWithContainer leaves that key out.
        pushRouteInFlutter(routePath, routeId, "", params);
    }

    public void pop(String routePath, String routeId) {
        // Passes an empty container id; unlike push, pop always includes the containerId key.
        sendPop(routePath, routeId, "");
    }

    public void popUntil(String routePath, String routeId) {
        sendPopUntil(routePath, routeId, "");
    }

    public static Map<String, Object> buildRouteArgs(String routePath, String routeId, Map<String, Object> params) {
        return buildRouteArgsWithContainer(routePath, routeId, "", params);
    }

    /**
     * Example: a path, an id, an empty container id and params yield a map with only routePath,
     * routeId and routeParams. A null or empty container id leaves containerId out, and any other
     * value adds it.
     */
    public static Map<String, Object> buildRouteArgsWithContainer(String routePath, String routeId, String containerId, Map<String, Object> params) {
        Map<String, Object> args =  new HashMap<>();
        args.put("routePath", routePath);
        args.put("routeId", routeId);
        args.put("routeParams", params);
        if (!TextUtils.isEmpty(containerId)) {
            args.put("containerId", containerId);
        }

        return args;
    }

    public void pushRouteInFlutter(String routePath, String routeId, String containerId, Map<String, Object> params) {
        Log.d("Flutter_RoutePlugin", "pushRouteInFlutter" + " routePath=" + routePath + ";routeId=" + routeId +   ";params=" + params );
        channel.invokeMethod("push", buildRouteArgsWithContainer(routePath, routeId, containerId, params));
    }

    /**
     * 通知flutter层pop指定路由
     */
    public void sendPop(String routePath, String routeId, String containerId) {
        Log.d("Flutter_RoutePlugin", "pop routePath=" + routePath + ";routeId=" + routeId);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("routeId", routeId);
        arguments.put("routePath", routePath);
        arguments.put("containerId", containerId);

        channel.invokeMethod("pop", arguments);
    }

    /**
     * 通知flutter层popUntil指定路由
     */
    public void sendPopUntil(String routePath, String routeId, String containerId) {
        Log.d("Flutter_RoutePlugin", "popUntil routePath=" + routePath + ";routePath=" + routePath + ";routeId=" + routeId);

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("routeId", routeId);
        arguments.put("routePath", routePath);
        arguments.put("containerId", containerId);

        channel.invokeMethod("popUntil", arguments);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The activity is kept as the context that routes start from. It stays set until the
        // activity detaches or the channel is torn down.
        this.context = binding.getActivity();
    }

    /**
     * Keeps the old context during a configuration change; reattaching replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reuses the attach path to take the new activity.
        this.onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Later incoming calls get the no_activity error until an activity attaches again.
        this.context = null;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        this.setupChannel(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        this.teardownChannel();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("Flutter_RoutePlugin", "onMethodCall method=" + call.method +  " isMainThread=" + (Looper.myLooper() == Looper.getMainLooper()));

        // The checks run in order, so a missing router takes precedence over a missing activity.
        if (this.router == null) {
            result.notImplemented();
        } else if (this.context == null) {
            result.error("no_activity", "router plugin requires a foreground activity.", null);
        } else {
            String method = call.method;
            if ("push".equals(method)) {
                // push expects a map holding routePath, routeParams and a Boolean animated flag.
                Map<String, Object> arguments = (Map)call.arguments;
                String routePath = (String)arguments.get("routePath");
                Map<String, Object> params = (Map)arguments.get("routeParams");
                boolean animated = (Boolean)arguments.get("animated");
                this.router.pushRoute(this.context, routePath, params, animated);
                // Success is reported as the string true, not as a boolean.
                result.success("true");
            } else if ("updateCurFlutterRoute".equals(method)) {
                // Here the argument is the route name string itself, not a map.
                String route = (String)call.arguments;
                this.router.removeRoute(route);
                // The result is answered before the listener runs.
                result.success("true");
                if (mListener != null) {
                    mListener.onRouteUpdated(route);
                }
            } else if ("pop".equals(method)) {
                // A pop from Flutter ignores any arguments and pops using only the activity
                // context.
                this.router.popRoute(this.context);
                result.success("true");
            } else {
                // Any other method name is reported as not implemented.
                result.notImplemented();
            }

        }
    }
}
