/*
 * Maps a WeChat auth result to the login listener. Code 0 starts the token request with the
 * returned code, and -2 reports status 1 with no exception. Any other code is reported as is, with
 * the message wrapped in an Exception.
 */
package d.r.g.wechat;

import com.cyrano.socialsdk.ProxyActivity;

import social.event.LoginEvent;
import d.r.g.util.Logger2;

public final class WeChatLoginCallback implements ResultCallback {

  public final ProxyActivity.AuthListener callback;

  public WeChatLoginCallback(ProxyActivity.AuthListener callback) {
    this.callback = callback;
  }

  @Override
  public void onResult(int err, String data) {
    if (err == 0) {
      Logger2.debug("login WeChat succeed, code:%s", data);
      String url = WeChatLogin.buildAccessTokenUrl(data);
      WeChatLogin.loginWithCode(url, callback);
    } else if (err == -2) {
      Logger2.error("login WeChat canceled");
      if (callback != null) {
        callback.onAuthResult(new LoginEvent("wechat", 1));
      }
    } else {
      Logger2.error("login WeChat failed:%s", data);
      if (callback != null) {
        callback.onAuthResult(new LoginEvent("wechat", err, new Exception(data)));
      }
    }
  }
}
