/*
 * Holds one shared WeChat API instance. createApi builds a new one from the configured app id,
 * registers it and replaces the static field. handleIntent forwards to that instance and does
 * nothing until createApi has run.
 */
package d.r.g.wechat;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import social.SocialSdk;

public class WeChatApi {
  public static IWXAPI api;

  public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
    if (api != null) {
      api.handleIntent(intent, handler);
    }
  }

  public static IWXAPI createApi(Context context) {
    String appId = SocialSdk.getConfig().getWechatAppId();
    api = WXAPIFactory.createWXAPI(context, appId, true);
    api.registerApp(appId);
    return api;
  }
}
