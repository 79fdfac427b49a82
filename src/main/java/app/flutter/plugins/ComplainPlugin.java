/*
 * Shows a native report dialog when Dart calls "complain" and sends the outcome back as a JSON
 * string. onMethodCall stores the report type, the target id and the call's Result on the
 * instance. The dialog's confirm listener (ReportOptionsListener) and cancel listener
 * (ComplainCancelListener) later read that state through the static accessors. submitReport then
 * sends the network request and answers the stored Result with "success" or "failed", and a cancel
 * answers it with "cancel". The channel and context exist only between activity attach and detach,
 * as in the other activity-aware plugins.
 */
package app.flutter.plugins;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.cyrano.openbox.R;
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

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainPlugin implements MethodChannel.MethodCallHandler,
        FlutterPlugin, ActivityAware {

    public MethodChannel channel;
    public Context context;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;

    /**
     * Result of the latest call; it is answered later from a dialog or network callback, never
     * inside onMethodCall itself.
     */
    public MethodChannel.Result result;
    public String id;
    /**
     * reportType and id hold the last "complain" arguments and are read by ReportOptionsListener
     * when the user confirms.
     */
    public int reportType;
    public CommonDialog dialog;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding pluginBinding) {
        this.pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        // Uses the binding saved by onAttachedToEngine for the messenger, so engine attach must
        // come before activity attach.
        attachChannel(pluginBinding.getBinaryMessenger(), activityPluginBinding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        channel.setMethodCallHandler(null);
        channel = null;
        context = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if ("complain".equals(methodCall.method)) {
            Map arguments = (Map) methodCall.arguments;
            // 举报类型
            reportType = (Integer) arguments.get("reported_type");
            // 举报id
            id = (String) arguments.get("reported_id");
            // 举报对话框
            showReportDialog();
        }
        // Stored after the dialog is created; the dialog callbacks that read it run only once the
        // user acts on the dialog.
        this.result = result;
    }

    public final void showReportDialog() {
        // Shared with ReportOptionsListener, which appends the checked option numbers into it when
        // the positive button is pressed.
        final StringBuilder selection = new StringBuilder();
        View view = LayoutInflater.from(context).inflate(R.layout.report_dialog, null);
        CheckBox option1 = view.findViewById(R.id.option1);
        CheckBox option2 = view.findViewById(R.id.option2);
        CheckBox option3 = view.findViewById(R.id.option3);
        CheckBox option4 = view.findViewById(R.id.option4);
        CheckBox option5 = view.findViewById(R.id.option5);
        CheckBox option6 = view.findViewById(R.id.option6);
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(context);
        builder.setContentView(view);
        // 标题
        builder.setTitle("");
        builder.setTitleColor(context.getResources().getColor(R.color.text_color_1));
        builder.setPositiveButtonText("");
        builder.setDividerColor(Color.WHITE);
        builder.setPositiveTextColor(context.getResources().getColor(R.color.style_color));
        // The listener gets all six checkboxes plus the shared builder so it can turn the checked
        // boxes into a comma-separated selection.
        builder.setPositiveListener(new ReportOptionsListener(this, option1, selection, option2, option3, option4, option5, option6));
        builder.setCancelableOnTouchOutside(true);
        dialog = builder.show();
        // Cancelling the dialog answers the stored Result with "cancel" instead of a report
        // outcome.
        dialog.setOnCancelListener(new ComplainCancelListener(this));
    }

    /**
     * 举报提交
     *
     * @param selection 赋值举报选项
     */
    public final void submitReport(int reportType, String id, final String selection) {
        // selection is the comma list, such as "1,3", built by ReportOptionsListener;
        // BuswayRequests.addReport builds the request from the three values.
        RequestBuilderWrapper builderWrapper = MtopRequestBuilder.getInstance().build(BuswayRequests.addReport(reportType, id, selection));
        // Runs when the request finishes. Both branches answer the stored Result through
        // success(), so a failed report reaches Dart as "failed" in the JSON rather than as a
        // channel error.
        builderWrapper.addListener((d_2) (event, target) -> {
            MtopResponse mtopResponse = event.Kga();
            if (mtopResponse.isApiSuccess()) {
                try {
                    // 举报成功 回调
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "success");
                    jsonObject.put("data", selection);
                    result.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast is shown after Dart has been answered.
                ToastUtils.showSuccess(context, "").show();
            } else {
                try {
                    // 举报失败 回调
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", "failed");
                    // On failure, data carries the server's return message, and the same message
                    // is shown in the error toast below.
                    jsonObject.put("data", mtopResponse.getRetMsg());
                    result.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.showError(context, mtopResponse.getRetMsg()).show();
            }
        });
        builderWrapper.request();
    }

    public final void attachChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/complain");
        channel.setMethodCallHandler(this);
    }

    /**
     * These static accessors let the listener classes read this plugin's per-call state and
     * trigger the submit.
     */
    public static void submitForPlugin(ComplainPlugin plugin, int reportTyp, String id, String selection) {
        plugin.submitReport(reportTyp, id, selection);
    }

    public static Context getContext(ComplainPlugin plugin) {
        return plugin.context;
    }

    public static int getReportType(ComplainPlugin plugin) {
        return plugin.reportType;
    }

    public static String getId(ComplainPlugin plugin) {
        return plugin.id;
    }

    public static CommonDialog getDialog(ComplainPlugin plugin) {
        return plugin.dialog;
    }

    public static MethodChannel.Result getResult(ComplainPlugin plugin) {
        return plugin.result;
    }
}
