/*
 * Flutter plugin on "com.cyrano.flutter/preload_resource" that tells Flutter the local path of a
 * theme icon cached by ThemeManager. The icon is looked up when the channel is set up on engine
 * attach and is reused for later calls. The channel lives from engine attach to engine detach and
 * does not need an activity.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;

import app.theme.ThemeData;
import app.theme.ThemeManager;

import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class PreloadResourcePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public MethodChannel methodChannel;
    public ThemeData.ThemeIcon resourceInfo;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        setupChannel(binding.getBinaryMessenger());
    }

    public final void setupChannel(BinaryMessenger messenger) {
        // The icon is only fetched when none is held yet, so a later engine attach keeps the first
        // icon found; it stays null if nothing was cached.
        if (resourceInfo == null) {
            resourceInfo = ThemeManager.getFirstCachedIcon();
        }

        methodChannel = new MethodChannel(messenger, "com.cyrano.flutter/preload_resource");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        teardownChannel();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        final JSONObject response = new JSONObject();
        if ("getResource".equals(method)) {
            Map params  = (Map) methodCall.arguments;
            // Only a type given as the string "3" gets a path; for example, {"type":"3"} answers
            // {"data":{"path":...},"result":"success"}. Any other type, including the integer 3,
            // or a missing icon still answers success but without a data key.
            if (params.containsKey("type") && "3".equals(params.get("type"))
                    && resourceInfo != null) {
                final JSONObject data = new JSONObject();
                data.put("path", resourceInfo.localPath);
                response.put("data", data);
            }

            response.put("result", "success");
            result.success(response.toJSONString());
        } else {
            response.put("result", "failed");
            response.put("data", "method not found");
            result.success(response.toJSONString());
        }
    }

    public final void teardownChannel() {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }
}
