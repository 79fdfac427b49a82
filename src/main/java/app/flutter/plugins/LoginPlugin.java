/*
 * Exposes login state and login actions to Dart over a channel held for the engine's lifetime.
 * "isLogin" is answered directly from Session. "toLogin" and "logout" post events on the default
 * EventBus for native subscribers to act on, and reply at once with an empty string.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;

import app.account.Session;

import app.comment.dialog.LoginRequiredEvent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;

public class LoginPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public MethodChannel methodChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        methodChannel = new MethodChannel(messenger, "com.cyrano.flutter/login");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "isLogin":
                // Replies with the boolean from Session.isLoggedIn; this is the only method here
                // whose reply carries data.
                result.success(Session.isLoggedIn());
                break;

            case "toLogin":
                LoginRequiredEvent requiredEvent = new LoginRequiredEvent();
                EventBus.getDefault().post(requiredEvent);
                result.success("");
                break;

            case "logout":
                // Session.logout() runs first, and its return value is the object posted on the
                // bus.
                EventBus.getDefault().post(Session.logout());
                result.success("");
                break;

            default:
                // Unknown methods also get an empty-string success rather than notImplemented.
                result.success("");
                break;
        }
    }
}
