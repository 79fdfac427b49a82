/*
 * Continues a crop once storage permission is answered. On grant it opens the cropper for the
 * stored path and passes the outcome to PathResultListener. On denial it replies success at the
 * channel level, with JSON whose result is failed and whose data is permission denied. Dart must
 * therefore read the result field instead of expecting a channel error.
 */
package imagepicker.plugin;

import io.flutter.plugin.common.MethodChannel;

import app.permission.PermissionListener;
import app.permission.PermissionItem;
import app.picker.SelectorDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class PathPermissionCallback implements PermissionListener {
  public final ImagePickerDelegate delegate;
  public final String path;
  public final MethodChannel.Result result;

  public PathPermissionCallback(ImagePickerDelegate delegate, String path, MethodChannel.Result result) {
    this.delegate = delegate;
    this.path = path;
    this.result = result;
  }

  @Override
  public void onGranted() {
    SelectorDelegate.create(delegate.getActivity())
            .createCropper(path)
            .start(new PathResultListener(this));
  }

  @Override
  public void onDenied(PermissionItem[] deniedPermissions) {
    JSONObject jo = new JSONObject();
    try {
      jo.put("result", "failed");
      jo.put("data", "permission denied");
      result.success(jo.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
