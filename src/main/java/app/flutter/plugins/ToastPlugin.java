/*
 * Flutter plugin on "com.cyrano.flutter/toast" that shows error, success or warning toasts
 * requested by Flutter, with an optional duration. The channel lives with the engine, while the
 * context follows the activity binding. Toasts requested while no activity is attached are
 * therefore passed a null context.
 */
package app.flutter.plugins;

import android.content.Context;
import android.support.annotation.NonNull;

import app.toast.ToastUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ToastPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * The current activity; it is replaced on every attach or reattach and cleared on every
     * detach.
     */
    public Context context;
    public MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.cyrano.flutter/toast");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        String msg = methodCall.argument("msg");
        // The duration defaults to 0 when Flutter sends none; a duration that is sent must be an
        // integer, or the unboxing throws.
        int duration = 0;
        if (methodCall.hasArgument("duration")) {
            duration = methodCall.argument("duration");
        }
        // Unknown method names show nothing, but they still reach the reply below.
        switch (method) {
            case "error":
                showError(msg, duration);
                break;
            case "success":
                showSuccess(msg, duration);
                break;
            case "warn":
                showWarning(msg, duration);
                break;
        }

        // Each call that gets here is answered with an empty string, whatever the method.
        result.success("");
    }

    /**
     * The three show helpers differ only in which ToastUtils style they use; each passes the same
     * message and duration.
     */
    public final void showError(String msg, int duration) {
        ToastUtils.showErrorWithDuration(context, msg, duration).show();
    }

    public final void showSuccess(String msg, int duration) {
        ToastUtils.showSuccessWithDuration(context, msg, duration).show();
    }

    public final void showWarning(String msg, int duration) {
        ToastUtils.showWarnWithDuration(context, msg, duration).show();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        context = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        context = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        context = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        context = null;
    }
}
