/*
 * Lets Dart code store and fetch string values in a per-user disk cache over a method channel. The
 * channel exists only while an activity is attached: onAttachedToEngine keeps the engine binding,
 * onAttachedToActivity builds the channel from its messenger and the activity, and activity detach
 * clears the channel and context. onMethodCall routes "saveCache" and "getCache" to writeCache and
 * readCache. Both of those open the cache store keyed by the current user's ucid, so entries are
 * kept per user.
 */
package app.flutter.plugins;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.account.UserInfo;
import app.cache.ACache;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class CachePlugin implements MethodChannel.MethodCallHandler,
        FlutterPlugin, ActivityAware {

    public MethodChannel channel;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Set from the activity in attachChannel and cleared on activity detach; onMethodCall rejects
     * every call with "no_context" while it is null.
     */
    public Context context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Relies on onAttachedToEngine having run first, because the messenger comes from the
        // stored engine binding.
        attachChannel(pluginBinding.getBinaryMessenger(), binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // A configuration change first detaches, which drops the channel, and then lands here, so
        // a fresh channel is built for the new activity.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (context == null) {
            result.error("no_context", "cache plugin requires a context.", null);
            return;
        }
        String method = methodCall.method;
        Map arguments = (Map) methodCall.arguments;
        switch (method) {
            case "saveCache":
                String saveKey = (String) arguments.get("key");
                String saveValue = (String) arguments.get("value");
                writeCache(saveKey, saveValue);
                // Replies with an empty string whether or not anything was written, so from Dart's
                // side a save with an empty key looks successful.
                result.success("");
                break;
            case "getCache":
                String getKey = (String) arguments.get("key");
                // A null or empty key short-circuits in readCache, and Dart receives null.
                String cacheValue = readCache(getKey);
                result.success(cacheValue);
                break;
            default:
                break;
        }
    }

    public final void attachChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/cache");
        channel.setMethodCallHandler(this);
    }

    public final void writeCache(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The store is picked on every call from the current ucid, so after an account switch the
        // same key reaches a different store.
        String ucid = UserInfo.getUcid();
        ACache.get(context, ucid).put(key, value);
    }

    public final String readCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String ucid = UserInfo.getUcid();
        return ACache.get(context, ucid).getAsString(key);
    }
}
