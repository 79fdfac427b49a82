/*
 * Turns the gallery picker's answer into the JSON string reply for the Flutter call. It takes the
 * path of the first picked item when the picker returned OK. With no path it replies success with
 * empty data. With a path it either replies at once or, if cropping was requested, posts a
 * ListPathRunnable that crops the file and answers later.
 */
package imagepicker.plugin;

import android.app.Activity;
import android.text.TextUtils;

import app.util3.ThreadUtils;
import app.picker.ResultHandler;
import app.media.MediaInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPickListener implements ResultHandler<List<MediaInfo>> {
  public final CropPermissionCallback callback;

  public ListPickListener(CropPermissionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(int resultCode, List<MediaInfo> result) {
    JSONObject jo = new JSONObject();
    String filePath = "";
    if (resultCode == Activity.RESULT_OK
            && result != null && !result.isEmpty() && result.get(0) != null)
      filePath = result.get(0).getPath();
    // A cancelled pick, an empty list or a null first item leaves the path empty, yet the reply
    // still says success, so only the empty data marks that no image was picked.
    if (TextUtils.isEmpty(filePath)) {
      try {
        jo.put("result", "success");
        jo.put("data", filePath);
        callback.result.success(jo.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      if (callback.crop) ThreadUtils.runOnUiThread(new ListPathRunnable(this, filePath));
      else {
        try {
          jo.put("result", "success");
          jo.put("data", filePath);
          callback.result.success(jo.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
