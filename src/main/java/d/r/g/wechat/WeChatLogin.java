/*
 * Drives WeChat login. login sends an auth request and stores a callback in the static sCallback,
 * and onLoginResponse hands the response to that callback. On success the returned code becomes a
 * token URL, which WeChatTokenTask fetches on a worker thread.
 */
package d.r.g.wechat;

import android.content.Context;

import com.cyrano.socialsdk.ProxyActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import social.SocialSdk;
import social.request.ThreadDispatcher;

public class WeChatLogin {

  public static ResultCallback sCallback;

  /**
   * The app id, secret and code are concatenated into the query as given, without encoding.
   */
  public static String buildAccessTokenUrl(String code) {
    final String appId = SocialSdk.getConfig().getWechatAppId();
    final String appSecret = SocialSdk.getConfig().getWechatAppSecret();
    return "https://api.weixin.qq.com/sns/oauth2/access_token?" +
        "appid=" + appId +
        "&secret=" + appSecret +
        "&code=" + code +
        "&grant_type=authorization_code";
  }

  public static void loginWithCode(String url, ProxyActivity.AuthListener callback) {
    requestToken(url, callback);
  }

  public static void requestToken(String url, ProxyActivity.AuthListener callback) {
    ThreadDispatcher.post(ThreadDispatcher.WORKER, new WeChatTokenTask(url, callback));
  }

  public static void login(Context context, ProxyActivity.AuthListener callback) {
    SendAuth.Req request = new SendAuth.Req();
    request.scope = SocialSdk.getConfig().getWechatScope();
    WeChatApi.createApi(context).sendReq(request);
    // Each call replaces sCallback, so only the latest login is notified.
    sCallback = new WeChatLoginCallback(callback);
  }

  public static void onLoginResponse(SendAuth.Resp resp) {
    if (sCallback != null) {
      // On errCode 0 the auth code is passed as the message; otherwise the error string is.
      if (resp.errCode == 0) {
        sCallback.onResult(resp.errCode, resp.code);
      } else {
        sCallback.onResult(resp.errCode, resp.errStr);
      }
    }
  }
}
