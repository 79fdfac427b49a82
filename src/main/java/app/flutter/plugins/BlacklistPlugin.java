/*
 * Flutter plugin on "com.cyrano.flutter/blacklist" that asks the user to confirm adding another
 * user to a blacklist, then sends that request over Mtop. A "blacklist" call stores the target id,
 * the level and the pending Result in fields, then shows a dialog. The dialog's three listener
 * classes read those fields back through the static accessors. The confirm listener triggers
 * sendBlacklistRequest, whose callback answers the stored Result with a JSON success or failure
 * and shows a toast. The channel and context exist only while an activity is attached, and the
 * engine must be attached before that.
 */
package app.flutter.plugins;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;

import com.cyrano.openbox.view.CommonDialog;

import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;

import app.request.BuswayRequests;

import app.toast.ToastUtils;

import h.d.c.d_2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;
import com.cyrano.openbox.R;

public class BlacklistPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    public MethodChannel channel;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Activity from the current binding; it is used for the dialog and the toasts, and is null
     * while detached.
     */
    public Context context;
    /**
     * Each new call overwrites this field, so only the most recent call can be answered by the
     * dialog listeners or by the request callback.
     */
    public Result result;
    public String blackUcid;
    public int level;
    public CommonDialog dialog;

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull Result result) {
        String method = methodCall.method;
        if ("blacklist".equals(method)) {
            Map params = (Map) methodCall.arguments;
            blackUcid = (String) params.get("black_ucid");
            // The level must arrive as an integer; a missing key or a non-integer value makes the
            // unboxing cast throw before any dialog is shown.
            level = (int) params.get("level");

            showBlacklistDialog();
        }
        // The Result is stored after the dialog is shown. The dialog's listeners only run on later
        // clicks or cancels, by which time this field holds this call's Result.
        this.result = result;
    }

    /**
     * Needs an attached activity, because the builder and all three colour lookups use context.
     * The negative, positive and cancel handlers all receive this plugin so they can reach its
     * fields.
     */
    public final void showBlacklistDialog() {
        final CommonDialog.DialogBuilder dialogBuilder = new CommonDialog.DialogBuilder(context);

        dialogBuilder.setTitle("确认将对方加入黑名单？");
        dialogBuilder.setMessage("加入黑名单后互相将无法看到对方的动态以及互动聊天");
        dialogBuilder.setMessageGravity(Gravity.CENTER);
        dialogBuilder.setMessageColor(context.getResources().getColor(R.color.text_color_3));
        dialogBuilder.setNegativeButtonText("");
        dialogBuilder.setNegativeTextColor(context.getResources().getColor(R.color.text_color_3));
        dialogBuilder.setPositiveButtonText("");
        dialogBuilder.setPositiveTextColor(context.getResources().getColor(R.color.style_color));
        dialogBuilder.setDividerColor(Color.WHITE);
        dialogBuilder.setNegativeListener(new BlacklistCancelListener(this));
        dialogBuilder.setPositiveListener(new BlacklistConfirmListener(this));
        dialogBuilder.setCancelableOnTouchOutside(true);

        dialog = dialogBuilder.show();
        // The dialog is kept in a field so the confirm listener can dismiss it after sending, and
        // the cancel listener is attached to the dialog that is already shown.
        dialog.setOnCancelListener(new BlacklistDismissListener(this));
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
        // The messenger comes from the engine binding stored in onAttachedToEngine, so the engine
        // attach must come first.
        setupChannel(pluginBinding.getBinaryMessenger(), binding.getActivity());
    }

    public final void setupChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/blacklist");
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

    /**
     * The listener is registered before request() is called, so the response is delivered to the
     * callback below.
     */
    public final void sendBlacklistRequest(String blackUcid, int level) {
        RequestBuilderWrapper builderWrapper = MtopRequestBuilder.getInstance().build(BuswayRequests.addToBlackList(blackUcid, level));

        builderWrapper.addListener((d_2) (apiEvent, response) -> {
            // Success is judged from the Mtop response's API status, not from the listener's
            // second argument.
            MtopResponse mtopResponse = apiEvent.Kga();
            if (mtopResponse.isApiSuccess()) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("result", "success");
                    result.put("data", "");
                    this.result.success(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.showSuccess(context, "").show();
            } else {
                try {
                    JSONObject result = new JSONObject();
                    result.put("result", "failed");
                    result.put("data", mtopResponse.getRetMsg());
                    this.result.success(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.showError(context, mtopResponse.getRetMsg()).show();
            }
        });
        builderWrapper.request();
    }

    /**
     * These static accessors are how the listener classes reach this plugin's state.
     */
    public static Context getContext(BlacklistPlugin blacklistPlugin) {
        return blacklistPlugin.context;
    }

    public static CommonDialog getDialog(BlacklistPlugin blacklistPlugin) {
        return blacklistPlugin.dialog;
    }

    public static int getLevel(BlacklistPlugin blacklistPlugin) {
        return blacklistPlugin.level;
    }

    public static String getBlackUcid(BlacklistPlugin blacklistPlugin) {
        return blacklistPlugin.blackUcid;
    }

    public static Result getResult(BlacklistPlugin blacklistPlugin) {
        return blacklistPlugin.result;
    }

    /**
     * Entry point the confirm listener uses to reach sendBlacklistRequest.
     */
    public static void requestBlacklist(BlacklistPlugin blacklistPlugin, String blackUcid, int level) {
        blacklistPlugin.sendBlacklistRequest(blackUcid, level);
    }
}
