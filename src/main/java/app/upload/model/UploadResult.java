/*
 * Holds the url field of a server JSON response; optString yields a default instead of throwing
 * when the key is absent.
 */
package app.upload.model;

import org.json.JSONObject;

public class UploadResult {

  public String url;

  public UploadResult(JSONObject data) {
    url = data.optString("url");
  }

  public String getUrl() {
    return url;
  }

  @Override public String toString() {
    return "url:" + url;
  }
}
