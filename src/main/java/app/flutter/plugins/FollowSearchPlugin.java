/*
 * Relays a user picked in the Flutter follower search to native code. A "selectedUser" call
 * becomes a UserInfo model posted on the default EventBus, where native subscribers for that type
 * receive it. The channel is created on engine attach and removed on detach.
 */
package app.flutter.plugins;

import android.support.annotation.NonNull;

import app.flutter.model.UserInfo;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;

public class FollowSearchPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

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
        String method = methodCall.method;
        switch (method) {
            case "selectedUser":
                // Missing arguments come through as null and go into UserInfo unchanged.
                String userId = (String) methodCall.argument("ucid");
                String nickname = (String) methodCall.argument("nickname");
                String avatar = (String) methodCall.argument("avatar");
                postSelectedUser(userId, nickname, avatar);
                break;
            default:
                break;
        }
        // Every call, including unknown methods, is answered with an empty string after any
        // posting is done.
        result.success("");
    }

    public final void postSelectedUser(String userId, String nickname, String avatar) {
        UserInfo userInfo = new UserInfo(userId, nickname, avatar);
        EventBus.getDefault().post(userInfo);
    }

    public final void teardownChannel() {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    public final void attachChannel(BinaryMessenger messenger) {
        methodChannel = new MethodChannel(messenger, "com.cyrano.flutter/followersearch");
        methodChannel.setMethodCallHandler(this);
    }
}
