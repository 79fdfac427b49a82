/*
 * Continues a gallery pick once storage permission is answered. On grant it opens a single-select
 * image picker whose result goes to ListPickListener, which reads this object's result and crop
 * flag. On denial it fails the Flutter call with a channel error, unlike the camera and crop
 * paths, which reply with a success carrying failed JSON.
 */
package imagepicker.plugin;

import io.flutter.plugin.common.MethodChannel;

import app.permission.PermissionListener;
import app.permission.PermissionItem;
import app.picker.MediaType2;
import app.picker.SelectorDelegate;
import app.list.ListBuilder;

public class CropPermissionCallback implements PermissionListener {
  public final ImagePickerDelegate delegate;
  public final MethodChannel.Result result;
  public final boolean crop;

  public CropPermissionCallback(ImagePickerDelegate delegate, MethodChannel.Result result, boolean crop) {
    this.delegate = delegate;
    this.result = result;
    this.crop = crop;
  }

  @Override
  public void onGranted() {
    ListBuilder builder = SelectorDelegate.create(delegate.getActivity()).createMultiPicker(MediaType2.IMAGE);
    builder.setMultiSelect(false);
    builder.start(new ListPickListener(this));
  }

  @Override
  public void onDenied(PermissionItem[] deniedPermissions) {
    result.error("permission denied", "无权进行此操作", null);
  }
}
