/*
 * Exposes image picking and cropping to Flutter through one method channel, following the plugin
 * lifecycle of the v2 embedding. The engine binding is stored first. The channel and delegate are
 * created only when an activity attaches and are torn down when it detaches, including for
 * configuration changes; reattaching builds them again. Calls are routed to the delegate by method
 * name and, for pickImage, by source number.
 */
package imagepicker.plugin;

import android.app.Activity;
import android.support.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** ImagePickerPlugin */
public class ImagePickerPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
  /**
   * Must match the channel name the Dart side uses, or calls never arrive here.
   */
  public static final String CHANNEL = "com.cyrano.flutter/image_picker";

  public FlutterPluginBinding pluginBinding;

  public Activity context;
  public MethodChannel channel;
  public ImagePickerDelegate delegate;

  public final void setupChannel(BinaryMessenger messenger, Activity activity) {
    context = activity;
    channel = new MethodChannel(messenger, CHANNEL);
    channel.setMethodCallHandler(this);
    delegate = new ImagePickerDelegate(activity);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Relies on pluginBinding having been stored by onAttachedToEngine, which the engine calls
    // before attaching any activity.
    setupChannel(pluginBinding.getBinaryMessenger(), binding.getActivity());
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    pluginBinding = binding;
  }

  @Override
  public void onDetachedFromActivity() {
    // Clearing the handler stops calls from reaching this instance. With context null,
    // onMethodCall answers no_activity until a new activity attaches.
    channel.setMethodCallHandler(null);
    channel = null;
    delegate = null;
    context = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity();
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    pluginBinding = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result rawResult) {
    if (context == null) {
      rawResult.error("no_activity", "image_picker plugin requires a foreground activity.", null);
      return;
    }

    switch (call.method) {
      case "pickImage":
        // source and isCrop are unboxed from the call arguments, so a missing value throws
        // NullPointerException before any reply is sent.
        int source = call.argument("source");
        boolean isCrop = call.argument("isCrop");
        // 0: camera, 1: gallery
        switch (source) {
          case 0:
            delegate.takePhoto(call, rawResult, isCrop);
            break;
          case 1:
            delegate.pickFromGallery(call, rawResult, isCrop);
            break;
          default:
            // Any source other than 0 or 1 throws instead of replying on the result.
            throw new IllegalArgumentException("Invalid image source: " + source);
        }
        break;
      case "cropImage":
        delegate.cropImage(call, rawResult);
        break;
      default:
        // An unknown method gets an error reply whose message is the method name.
        rawResult.error("Unknown method", call.method, null);
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }
}
