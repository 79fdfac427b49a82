/*
 * Answers a Flutter request for the host app's name, package name, version name and build number.
 * The engine binding is kept on engine attach, and the method channel is created only once an
 * activity attaches, using that binding's messenger and the activity as context. Detaching from
 * the activity, including for a configuration change, tears the channel down, and reattaching
 * builds a new one. Calls that arrive without an activity context are answered with an error.
 */
package app.flutter.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PackageInfoPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
    public FlutterPluginBinding pluginBinding;
    public MethodChannel channel;
    public Context context;

    /**
     * Below Android P the int versionCode is widened to long, so a versionCode of 42 becomes 42L;
     * from P on, getLongVersionCode also carries the major version in the upper 32 bits.
     */
    public static long getLongVersionCode(@NonNull PackageInfo pInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return pInfo.getLongVersionCode();
        }
        return (long)pInfo.versionCode;
    }

    public final void setupChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "plugins.flutter.io/package_info");
        channel.setMethodCallHandler(this);
    }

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
        // Requires onAttachedToEngine to have run first, since pluginBinding supplies the
        // messenger.
        setupChannel(pluginBinding.getBinaryMessenger(), binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (context == null) {
            result.error("no_activity", "package_info plugin requires a foreground activity.", null);
            return;
        }

        try {
            if (call.method.equals("getAll")) {
                PackageManager manager = context.getPackageManager();
                // Flags 0 requests only the basic package data; a NameNotFoundException thrown
                // here is reported below as an error result.
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                Map<String, String> map = new HashMap();
                map.put("appName", info.applicationInfo.loadLabel(manager).toString());
                map.put("packageName", context.getPackageName());
                map.put("version", info.versionName);
                // The build number is sent as a decimal string, matching the map's String value
                // type.
                map.put("buildNumber", String.valueOf(getLongVersionCode(info)));
                result.success(map);
            } else {
                result.notImplemented();
            }
        } catch (PackageManager.NameNotFoundException e) {
            result.error("Name not found", e.getMessage(), null);
        }

    }
}
