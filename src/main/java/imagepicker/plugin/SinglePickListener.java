/*
 * Turns the camera capture result into the JSON reply for the Flutter call. A non-OK code or null
 * media leaves the path empty, and the reply is success with empty data. A path is either returned
 * at once or, when cropping was requested, handed to a SinglePathRunnable posted on the UI thread,
 * whose crop then answers the call.
 */
package imagepicker.plugin;

import android.app.Activity;
import android.text.TextUtils;

import app.util3.ThreadUtils;
import app.picker.ResultHandler;
import app.media.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SinglePickListener implements ResultHandler<MediaInfo> {
  public final PickPermissionCallback callback;

  public SinglePickListener(PickPermissionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(int resultCode, MediaInfo mediaInfo) {
    JSONObject jo = new JSONObject();
    String data = "";
    if (resultCode == Activity.RESULT_OK
            && mediaInfo != null)
      data = mediaInfo.getPath();
    // Both branches reply with result success, so an empty data field is the only sign that the
    // capture was cancelled.
    if (TextUtils.isEmpty(data)) {
      try {
        jo.put("result", "success");
        jo.put("data", data);
        callback.result.success(jo.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      if (callback.crop) ThreadUtils.runOnUiThread(new SinglePathRunnable(this, data));
      else {
        try {
          jo.put("result", "success");
          jo.put("data", data);
          callback.result.success(jo.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
