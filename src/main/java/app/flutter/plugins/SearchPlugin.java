/*
 * Supplies preset search words from VideoListRepository to Flutter in two ways: on request through
 * the method channel, and as an unsolicited push through a string message channel of the same
 * name. Both paths build the same JSON string with a result field and a data array of words.
 * Engine attach creates both channels and detach clears them.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.download2.VideoListRepository;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.util.List;

public class SearchPlugin implements MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler<String>, FlutterPlugin {

    public MethodChannel methodChannel;
    /**
     * Static so sendSearchWords can push without a plugin instance; it is null before engine
     * attach and after detach, and in that case the push is skipped.
     */
    public static BasicMessageChannel<String> searchChannel;

    public static void sendSearchWords() {
        if (searchChannel != null) {
            JSONObject jsonMap = new JSONObject();
            List<String> words = VideoListRepository.getSearchWords();
            JSONArray array = new JSONArray();
            // Each word is copied into the array in list order, and an empty list yields an empty
            // data array; for example, the words cat and dog give result success and data
            // ["cat","dog"].
            for (String str : words) {
                array.add(str);
            }
            jsonMap.put("result", "success");
            jsonMap.put("data", array);
            searchChannel.send(jsonMap.toJSONString());
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        searchChannel = new BasicMessageChannel<>(binding.getBinaryMessenger(), "com.cyrano.flutter/search", StringCodec.INSTANCE);
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.cyrano.flutter/search");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        searchChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        JSONObject jsonMap = new JSONObject();
        switch (method) {
            case "getPresetSearchWords":
                List<String> words = VideoListRepository.getSearchWords();
                JSONArray array = new JSONArray();
                for (String str : words) {
                    array.add(str);
                }
                jsonMap.put("result", "success");
                jsonMap.put("data", array);
                result.success(jsonMap.toJSONString());
                break;
            default:
                // Unknown methods are still returned through success, not error or notImplemented,
                // so Dart must check the result field, which here reads failed with data method
                // not found.
                jsonMap.put("result", "failed");
                jsonMap.put("data", "method not found");
                result.success(jsonMap.toJSONString());
                break;
        }
    }

    @Override
    public void onMessage(@Nullable String message, @NonNull BasicMessageChannel.Reply<String> reply) {

    }
}
