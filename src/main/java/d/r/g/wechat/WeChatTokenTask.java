/*
 * Fetches the access-token URL on a worker thread and reports the outcome. A JSON body containing
 * access_token passes openid and the token on to the third-party login with the same listener, and
 * each failure reaches the listener as a LoginEvent.
 */
package d.r.g.wechat;

import com.cyrano.socialsdk.ProxyActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import social.SocialHelper;
import social.event.LoginEvent;
import d.r.g.util.Logger2;
import d.r.g.util.StreamUtils;

public final class WeChatTokenTask implements Runnable {

  public final String                     url;
  public final ProxyActivity.AuthListener callback;

  public WeChatTokenTask(String url, ProxyActivity.AuthListener callback) {
    this.url = url;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      URL url = new URL(this.url);
      // HttpURLConnection defaults to GET; the whole body is read into a string and the stream is
      // closed before parsing.
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      InputStream input = new BufferedInputStream(connection.getInputStream());
      String json = StreamUtils.readString(input, true);
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("access_token")) {
          String openId = jsonObject.optString("openid");
          String token = jsonObject.optString("access_token");
          Logger2.debug("login WeChat succeed, openId:%s", openId);
          SocialHelper.loginWithThirdParty("wechat", openId, token, callback);
        } else {
          // Without access_token the body counts as an error: errcode becomes the status, or 0 if
          // absent, and errmsg becomes the exception message, or empty if absent.
          Logger2.error("refresh WeChat token failed");
          if (callback != null) {
            callback.onAuthResult(
                new LoginEvent("wechat", jsonObject.optInt("errcode"), new Exception(jsonObject.optString("errmsg")))
            );
          }
        }
      } catch (JSONException e) {
        // Unparseable JSON here, and any other exception in the outer catch such as a connection
        // failure, both report status 2.
        Logger2.error(e, "refresh WeChat token failed");
        if (callback != null) {
          callback.onAuthResult(new LoginEvent("wechat", 2, e));
        }
      }
    } catch (Exception e) {
      Logger2.error(e, "refresh WeChat token failed");
      if (callback != null) {
        callback.onAuthResult(new LoginEvent("wechat", 2, e));
      }
    }
  }
}
