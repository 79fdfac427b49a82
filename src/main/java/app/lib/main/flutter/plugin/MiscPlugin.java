/*
 * Binds a method channel when attached to a Flutter engine and unbinds it on detach. Every method
 * call on the channel is answered with notImplemented, which the Dart caller receives as a
 * MissingPluginException.
 */
package app.lib.main.flutter.plugin;

import android.support.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 杂项通道：目前没有原生实现的方法，一律回复 notImplemented，Flutter 端据此走自己的默认逻辑
 */
public class MiscPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.cyrano.flutter/misc");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Assumes onAttachedToEngine ran first, since channel is used without a null check; the
        // handler is cleared before the reference is dropped.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
