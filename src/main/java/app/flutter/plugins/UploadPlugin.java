/*
 * Uploads an image file named by the Dart side and returns its URL. The channel exists only while
 * an activity is attached, because UploadClient.create is given the activity context.
 * onAttachedToEngine keeps the binding, activity attach builds the channel, and activity detach
 * clears the channel and context. An "uploadImage" call builds an UploadRequest and is answered
 * later through UploadResultCallback. Bad input and unknown methods are answered at once with
 * result.error.
 */
package app.flutter.plugins;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.upload.UploadClient;
import app.upload.UploadService2;
import app.upload.model.UploadRequest;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UploadPlugin implements MethodChannel.MethodCallHandler,
        FlutterPlugin, ActivityAware {

    public MethodChannel channel;
    public Context context;
    public FlutterPlugin.FlutterPluginBinding pluginBinding;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        // Needs the binding stored by onAttachedToEngine for the messenger, so engine attach must
        // precede activity attach.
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
        // After a configuration change this builds a new channel bound to the new activity.
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Rejects calls that arrive while no activity is attached, before any argument is read.
        if (context == null) {
            result.error("no_activity", "upload plugin requires a foreground activity.", null);
            return;
        }
        String method = call.method;
        switch (method) {
            case "uploadImage":
                String imagePath = (String) call.argument("filePath");
                // An absent or empty "filePath" is rejected before any upload object is created.
                if (TextUtils.isEmpty(imagePath)) {
                    result.error("argument invalid", "argument invalid", null);
                    return;
                }
                UploadService2 uploadServer = UploadClient.create(context);
                UploadRequest request = UploadRequest.create(UploadRequest.MediaType2.IMG);
                request.setFilePath(imagePath);
                // The MIME type is fixed to JPEG, whatever the file holds.
                request.setMimeType("image/jpeg");
                // The reply is deferred: the callback answers this Result when the upload succeeds
                // or fails.
                request.setCompletedCallback(new UploadResultCallback(this, result));
                uploadServer.upload(request);
                break;
            default:
                result.error("Unknown method", call.method, null);
                break;
        }
    }

    public final void attachChannel(BinaryMessenger messenger, Context context) {
        this.context = context;
        channel = new MethodChannel(messenger, "com.cyrano.flutter/upload");
        channel.setMethodCallHandler(this);
    }
}
