/*
 * Flutter plugin on the "com.cyrano.flutter/amap" method channel that opens a map for a point sent
 * by Flutter. The engine binding is stored first, and the channel and activity are only set up
 * once an activity attaches. Both are cleared when that activity detaches, including across
 * configuration changes. A "viewMap" call launches the Amap app through an androidamap URI when
 * that package is installed; otherwise it routes to the in-app web page with the Amap H5
 * navigation URL. Replies other than the no-activity error are JSON strings with "result" and
 * "data" keys.
 */
package app.flutter.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import app.router.Router;

import app.util3.AppUtils;

import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class AmapPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    public MethodChannel channel;
    public Activity activity;

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Calls arriving while no activity is attached get an error instead of a JSON reply, since
        // both navigation paths need an activity to start from.
        if (activity == null) {
            result.error("no_activity", "amap plugin requires a foreground activity.", null);
            return;
        }

        String method = methodCall.method;
        final JSONObject response = new JSONObject();
        switch (method) {
            // Success is replied as soon as the intent or route has been started; data is the text
            // of an empty JSON object, "{}".
            case "viewMap":
                openNavigation((Map) methodCall.arguments);
                response.put("result", "success");
                response.put("data", new JSONObject().toJSONString());
                result.success(response.toJSONString());
                break;
            // Unknown methods still complete with success on the channel, and the failure is
            // flagged only inside the JSON body.
            default:
                response.put("result", "failed");
                response.put("data", "method not found");
                result.success(response.toJSONString());
                break;
        }
    }

    /**
     * Values are read from the argument map and cast to String, so a non-string value throws
     * ClassCastException, while a missing key yields null and is concatenated as the text "null".
     */
    public final void openNavigation(Map<String, Object> arg) {
        if (activity != null) {
            if(AppUtils.isAppInstalled(activity, "com.autonavi.minimap")) {
                // 高德地图App
                String sourceApplication = (String) arg.get("sourceApplication");
                String poiname = (String) arg.get("poiname");
                String lat = (String) arg.get("lat");
                String lon = (String) arg.get("lon");
                String dev = (String) arg.get("dev");

                // Values are appended to the URI as they are, without encoding; for example, lat
                // "30.2" and lon "120.1" produce "&lat=30.2&lon=120.1" in the query.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(
                        "androidamap://viewMap?" +
                                "&sourceApplication=" + sourceApplication +
                                "&poiname=" + poiname +
                                "&lat=" + lat +
                                "&lon=" + lon +
                                "&dev=" + dev
                ));
                activity.startActivity(intent);
            } else {
                String lon = (String) arg.get("lon");
                String lat = (String) arg.get("lat");
                String poiname = (String) arg.get("poiname");
                // 直接从高德H5打开
                String key = AppUtils.getMetaData(activity, "com.amap.api.v2.apikey");

                // The fallback passes the destination as lon,lat (lon 120.1 and lat 30.2 give
                // "dest=120.1,30.2"), plus the API key read from the manifest meta-data.
                final Router.RouteBuilder routeBuilder = Router.getRouter().buildPath("/main/web");
                routeBuilder.withString("url", "https://m.amap.com/navi/?" +
                        "&dest=" + lon + "," + lat + "&destName=" + poiname + "&hideRouteIcon=1&key=" + key);
                routeBuilder.addFromContext(activity);
            }
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // onAttachedToEngine must have run first, because the messenger comes from the stored
        // engine binding.
        setupChannel(pluginBinding.getBinaryMessenger(), binding.getActivity());
    }

    public final void setupChannel(BinaryMessenger messenger, Activity activity) {
        this.activity = activity;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/amap");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // Detaching removes the handler and drops the activity, so nothing on this channel is
        // handled until the next attach.
        channel.setMethodCallHandler(null);
        channel = null;
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Configuration changes reuse the full detach and attach paths, which create a fresh
        // channel bound to the new activity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }
}
