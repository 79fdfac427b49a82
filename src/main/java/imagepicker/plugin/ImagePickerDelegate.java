/*
 * Starts each image operation requested over the Flutter channel by first requesting Android
 * permissions through PermissionProxy. The pending channel result is handed to a callback that
 * continues the work. The camera path asks for camera and storage permission; the gallery and crop
 * paths ask for storage only. Each callback later reaches back through getActivity to open the
 * camera, picker or cropper. Camera and gallery results re-enter cropImageFromPath when cropping
 * was requested.
 */
package imagepicker.plugin;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.permission.PermissionProxy;

/**
 * Delegate class that does the heavy lifting for integrating the image_picker plugin with Android.
 */
public class ImagePickerDelegate {
  public final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  public Activity activity;

  public ImagePickerDelegate(@NonNull final Activity activity) {
    this.activity = activity;
  }

  public void takePhoto(MethodCall methodCall, MethodChannel.Result result, boolean crop) {
    PermissionProxy.create(activity)
            .requestPermissions(permissions, new PickPermissionCallback(this, result, crop));
  }

  public void pickFromGallery(MethodCall methodCall, MethodChannel.Result result, boolean crop) {
    PermissionProxy.create(activity)
            .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new CropPermissionCallback(this, result, crop));
  }

  public void cropImage(MethodCall methodCall, MethodChannel.Result result) {
    // imagePath is read as a string argument. A missing key gives null, which cropImageFromPath
    // rejects.
    String imagePath = methodCall.argument("imagePath");

    cropImageFromPath(imagePath, result);
  }

  public void cropImageFromPath(String imagePath, MethodChannel.Result result) {
    // A null or empty path fails the call at once, before any permission is requested.
    if (TextUtils.isEmpty(imagePath)) {
      result.error("argument invalid", "invalid imagePath", null);
      return;
    }
    PermissionProxy.create(activity)
            .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PathPermissionCallback(this, imagePath, result));
  }

  public Activity getActivity() {
    return activity;
  }
}
