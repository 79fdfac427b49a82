/*
 * Flutter plugin on "com.cyrano.flutter/share" that shows the video action dialog for a card built
 * from the call arguments, then answers with the chosen action. The reply is a JSON string with
 * result "success" and, when an action was picked, that action's JSON as data. The shareFinished
 * flag is shared by the action and dismiss listeners and stops a dismiss that follows an action
 * from replying a second time. The channel and context exist only while an activity is attached.
 */
package app.flutter.plugins;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import app.card.Card;
import app.card.VideoActionDialog;

import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class SharePlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * True once the current dialog has replied through its action listener; it is reset at the
     * start of each share.
     */
    public boolean shareFinished = false;

    public MethodChannel channel;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    public Context context;

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Calls arriving with no attached activity get an error reply instead of a dialog.
        if (context == null) {
            result.error("no_context", "reporter plugin requires a context.", null);
            return;
        }

        String method = methodCall.method;
        final JSONObject response = new JSONObject();
        if ("share".equals(method)) {
            response.put("result", "success");
            // Each share dialog answers the call once.
            shareFinished = false;

            Dialog shareDialog = new VideoActionDialog(context, new Card((Map) methodCall.arguments)).setActionListener(action -> {
                // The flag is set before replying, so a dismiss that runs after the action sees
                // that the call was already answered.
                shareFinished = true;
                response.put("data", action.toJson());
                result.success(response.toString());
            });
            shareDialog.setOnDismissListener(dialog -> {
                // Dismissing without picking an action answers with only the result key, i.e.
                // {"result":"success"}.
                if (!shareFinished) {
                    result.success(response.toString());
                }
            });
            shareDialog.show();
        } else {
            response.put("result", "failed");
            response.put("data", "method not found");
            result.success(response.toJSONString());
        }
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The messenger comes from the engine binding stored earlier, so the engine must be
        // attached before the activity.
        setupChannel(pluginBinding.getBinaryMessenger(), binding.getActivity());
    }

    public final void setupChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/share");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }
}
