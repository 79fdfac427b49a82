/*
 * Flutter plugin on "com.cyrano.flutter/ut" that forwards analytics calls from Flutter to the
 * app's Analytics tracker and to StatEvent page reports. onMethodCall dispatches by method name.
 * Control and exposure calls track a custom event and then report waParams as a page event; custom
 * calls only track. The global-property methods set or remove properties on the shared Analytics
 * instance. The channel lives from engine attach to engine detach, needs no activity, and every
 * dispatched call is answered with an empty string.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.analytics.Analytics;
import app.net.transport.StatEvent;
import app.util3.LogUtils2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public class UTAnalyticsPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.cyrano.flutter/ut");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    public void sendControlEvent(String name, Map<String, Object> params, Map<String, Object> waParams) {
        LogUtils2.debug("UTAnalyticsPlugin:control was called:%s:%s", name, params);
        // An empty name skips tracking, but waParams are still reported below.
        if (!TextUtils.isEmpty(name)) {
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101(name);
            // Each param value is stored as its toString text; for example, 3 becomes "3".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                event.putString(entry.getKey(), entry.getValue().toString());
            }
            Analytics.getInstance().trackEvent(event);
        }
        reportPageEvent(waParams);
    }

    public void sendCustomEvent(String name, Map<String, Object> params) {
        LogUtils2.debug("UTAnalyticsPlugin:custom was called:%s:%s", name, params);
        if (!TextUtils.isEmpty(name)) {
            // Same flow as sendControlEvent, but the event comes from newEvent19999 and no page
            // report follows.
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent19999(name);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                event.putString(entry.getKey(), entry.getValue().toString());
            }
            Analytics.getInstance().trackEvent(event);
        }
    }

    public void sendExposureEvent(String name, Map<String, Object> params, Map<String, Object> waParams) {
        LogUtils2.debug("UTAnalyticsPlugin:exposure was called:%s:%s", name, params);
        if (!TextUtils.isEmpty(name)) {
            // Exposure differs from control only in the event factory it uses, newEvent2201.
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201(name);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                event.putString(entry.getKey(), entry.getValue().toString());
            }
            Analytics.getInstance().trackEvent(event);
        }
        reportPageEvent(waParams);
    }

    public void setGlobalProperties(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> item : params.entrySet()) {
            // Entries with an empty key or a null value are skipped one at a time, and the
            // remaining entries are still set.
            if (TextUtils.isEmpty(item.getKey()) || item.getValue() == null) {
                continue;
            }
            Analytics.getInstance().setGlobalProperty(item.getKey(), item.getValue());
        }
    }

    public void updateProperty(Map<String, String> params) {

    }

    public void removeGlobalProperties(List<String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        for (String item : params) {
            Analytics.getInstance().removeGlobalProperty(item);
        }
    }

    /**
     * The caller's map is modified: each takeStringParam call removes its key, so the loop below
     * copies only the entries left over.
     */
    public final void reportPageEvent(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        String eventId = takeStringParam(params, "");
        String label = takeStringParam(params, "");
        String category = takeStringParam(params, "");
        String action = takeStringParam(params, "");
        // Taken out of the map but not used.
        takeStringParam(params, "");

        StatEvent event = StatEvent.get(eventId);
        event.setLabel(label);
        event.setCategory(category);
        event.setAction(action);
        // Because this loop runs after the takes, a taken key never appears again among the
        // event's extra pairs.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            event.put(param.getKey(), param.getValue().toString());
        }
        event.putTime();
        event.putNetwork();
        event.setDeferred(true);
        event.send();
    }

    /**
     * Removes the key and returns the text of its value; for example, {k: 5} with key k returns
     * "5" and leaves the map without k. An absent key returns an empty string and leaves the map
     * unchanged.
     */
    public final String takeStringParam(Map<String, Object> params, String key) {
        if (params.containsKey(key)) {
            return params.remove(key).toString();
        }

        return "";
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Event arguments are read by name and cast to the parameter types by the generic argument
        // call. setGlobalProperty and removeGlobalProperty take the whole argument object as a map
        // or a list.
        switch (methodCall.method) {
            case "customEvent":
                sendCustomEvent(
                        methodCall.argument("name"),
                        methodCall.argument("params")
                );
                break;
            case "control":
                sendControlEvent(
                        methodCall.argument("name"),
                        methodCall.argument("params"),
                        methodCall.argument("waParams")
                );
                break;
            case "exposure":
                sendExposureEvent(
                        methodCall.argument("name"),
                        methodCall.argument("params"),
                        methodCall.argument("waParams")
                );
                break;
            case "setGlobalProperty":
                setGlobalProperties((Map<String, String>)methodCall.arguments());
                break;
            case "removeGlobalProperty":
                removeGlobalProperties((List<String>)methodCall.arguments());
                break;
            case "updateProperty":
                updateProperty((Map<String, String>)methodCall.arguments());
                break;
            case "reportException":
                break;
            default:
                break;
        }

        result.success("");
    }

}
