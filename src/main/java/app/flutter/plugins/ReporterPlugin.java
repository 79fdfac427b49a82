/*
 * Registers a method channel that accepts any Flutter call and replies OK without reading its
 * method or arguments. The channel is created when an activity attaches, using the messenger kept
 * from onAttachedToEngine, so engine attach must come first. Detaching from the activity clears
 * the handler, channel and context. A configuration change repeats that teardown and builds a
 * fresh channel on reattach.
 */
package app.flutter.plugins;

import android.content.Context;
import android.support.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ReporterPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    public FlutterPluginBinding pluginBinding;
    public MethodChannel channel;
    public Context context;
    public final void setupChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/reporter");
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
        // No method is checked and the context is not used, so every call, known or not, succeeds
        // with the same string.
        result.success("OK");
    }
}
