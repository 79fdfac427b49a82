/*
 * Answers the crop call with JSON whose result is always success. data is the cropped file's path
 * when the cropper returns OK and empty otherwise, so a cancelled crop shows up only as empty
 * data.
 */
package imagepicker.plugin;

import android.app.Activity;

import app.picker.ResultHandler;
import app.media.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PathResultListener implements ResultHandler<MediaInfo> {
  public final PathPermissionCallback callback;

  public PathResultListener(PathPermissionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(int resultCode, MediaInfo result) {
    String data = "";
    if (resultCode == Activity.RESULT_OK) {
      data = result.getPath();
    }
    try {
      JSONObject jo = new JSONObject();
      jo.put("result", "success");
      jo.put("data", data);
      callback.result.success(jo.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
