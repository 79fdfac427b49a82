/*
 * Answers configuration queries from Dart on a channel that lives for the whole engine attachment
 * and needs no activity. Every reply, including those for unknown methods, goes through
 * result.success as a JSON string of the form {"result": ..., "data": ...}. Dart must therefore
 * read the "result" field to tell a failure from a success.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;

import app.share.ShareConfig;

import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import publish.CallCounter;

public class ConfigPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        methodChannel = new MethodChannel(messenger, "com.cyrano.flutter/config");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // A fresh fastjson object is built for each call; every branch fills "result" and "data"
        // before serialising it.
        JSONObject jsonMap = new JSONObject();
        switch (method) {
            // 获取当前版本环境
            case "getEnv":
                jsonMap.put("result", "success");
                // The environment is always reported as the string "0".
                jsonMap.put("data", String.valueOf(0));
                result.success(jsonMap.toJSONString());
                break;

            case "getDomain":
                jsonMap.put("result", "success");
                jsonMap.put("data", ShareConfig.DOMAIN);
                result.success(jsonMap.toJSONString());
                break;

            case "getRecoTimes":
                // getRecoTimes expects a map argument. Without a "reco" key the reply is "failed"
                // with "reco not found", not a channel error.
                Map arguments = (Map) call.arguments;
                if (arguments.containsKey("reco")) {
                    String reco = (String) arguments.get("reco");
                    jsonMap.put("result", "success");
                    // Whatever CallCounter.incrementCount returns for this key is sent back as
                    // data.
                    jsonMap.put("data", CallCounter.incrementCount(reco));
                } else {
                    jsonMap.put("result", "failed");
                    jsonMap.put("data", "reco not found");
                }
                result.success(jsonMap.toJSONString());
                break;

            default:
                jsonMap.put("result", "failed");
                jsonMap.put("data", "method not found");
                result.success(jsonMap.toJSONString());
                break;
        }

    }
}
