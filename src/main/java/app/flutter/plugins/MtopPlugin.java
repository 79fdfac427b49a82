/*
 * Forwards network requests from Dart to the native request layer and returns the raw response.
 * onMethodCall turns the argument map into an MTRequest with createRequest and sends it through
 * MtopRequestBuilder. When the request finishes, MtopResultCallback calls toResponseMap, which
 * builds a map with the HTTP code, message, headers and a JSON content string. The channel is
 * created on engine attach and removed on detach.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;

import com.cyrano.common.network.MTRequest;

import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.util3.LogUtils2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        attachChannel(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        teardownChannel();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        LogUtils2.debug("onMethodCall method=" + methodCall.method);
        // Only map arguments start a request.
        if (methodCall.arguments instanceof Map) {
            Map methodArgs = (Map) methodCall.arguments;
            RequestBuilderWrapper wrapper = MtopRequestBuilder.getInstance().build(createRequest(methodArgs));
            // The reply is deferred: MtopResultCallback answers this Result when the request
            // finishes.
            wrapper.addListener(new MtopResultCallback(this, result));
            wrapper.request();
        }
    }

    public final void teardownChannel() {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    public final void attachChannel(BinaryMessenger messenger) {
        methodChannel = new MethodChannel(messenger, "com.cyrano.flutter/mtop");
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * Expects "url" and a "body" map. "apiVersion" is optional, and the request keeps its default
     * version when the key is absent.
     */
    public final MTRequest createRequest(Map<String, Object> netRequest) {
        MTRequest mtRequest = MTRequest.create((String) netRequest.get("url"));
        if (netRequest.containsKey("apiVersion")) {
            mtRequest.setApiVersion((String) netRequest.get("apiVersion"));
        }
        Map body = (Map) netRequest.get("body");
        for (Object element : body.entrySet()) {
            Map.Entry entry = (Map.Entry) element;
            // Entries with a null key or null value are skipped. All other values are sent as
            // strings, so the number 5 becomes "5".
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            mtRequest.addBody((String) entry.getKey(), entry.getValue().toString());
        }
        return mtRequest;
    }

    /**
     * Static bridge that MtopResultCallback uses to reach buildResponseMap.
     */
    public static Map toResponseMap(MtopPlugin plugin, MtopResponse response) {
        return plugin.buildResponseMap(response);
    }

    public final Map<String, Object> buildResponseMap(MtopResponse response) {
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("httpCode", response.getResponseCode());
        responseMap.put("httpMessage", response.getRetMsg());
        responseMap.put("httpHeader", response.getHeaderFields());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", response.getRetCode());
            jsonObject.put("", response.getRetMsg());
            JSONObject data = response.getDataJsonObject();
            // When the API succeeded but returned no data, an empty object is sent so that "data"
            // is present. When it failed with null data, the key is left out, because org.json's
            // put removes a key given null.
            data = data == null && response.isApiSuccess() ? new JSONObject() : data;
            jsonObject.put("data", data);
            // If building the JSON throws, "content" is left out of the map but the other fields
            // are still returned.
            responseMap.put("content", jsonObject.toString());
        } catch (JSONException e) {
            // Ignore
        }
        responseMap.put("contentType", "application/json;charset=UTF-8");
        return responseMap;
    }
}
