/*
 * Continues a camera request once camera and storage permission are answered. On grant it starts
 * an image capture whose result goes to SinglePickListener, which reads this object's result and
 * crop flag. On denial it replies success at the channel level with JSON whose result is failed
 * and whose data is permission denied, unlike the gallery path, which uses a channel error.
 */
package imagepicker.plugin;

import io.flutter.plugin.common.MethodChannel;

import app.permission.PermissionListener;
import app.permission.PermissionItem;
import app.picker.MediaType2;
import app.picker.SelectorDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class PickPermissionCallback implements PermissionListener {
  public final ImagePickerDelegate delegate;
  public final MethodChannel.Result result;
  public final boolean crop;

  public PickPermissionCallback(ImagePickerDelegate delegate, MethodChannel.Result result, boolean crop) {
    this.delegate = delegate;
    this.result = result;
    this.crop = crop;
  }

  @Override
  public void onGranted() {
    SelectorDelegate.create(delegate.getActivity())
            .createCapture(MediaType2.IMAGE)
            .request(new SinglePickListener(this));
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
