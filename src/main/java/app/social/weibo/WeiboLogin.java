/*
 * Starts Weibo SSO login. Each login builds a new SsoHandler from the SocialSdk config, keeps it
 * in the static sHandler and authorizes it with a LoginAuthListener. The hosting activity must
 * forward its onActivityResult here so that the same handler can finish the authorization.
 */
package app.social.weibo;

import android.app.Activity;
import android.content.Intent;

import com.cyrano.socialsdk.ProxyActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import social.SocialSdk;

/**
 * 新浪微博登录工具类
 */
public class WeiboLogin {

    /**
     * Only the most recent handler is kept; results that arrive before any login are ignored.
     */
    public static SsoHandler sHandler;

    /**
     * 登录
     *
     * @param activity 当前 Activity
     * @param callback 登录结果
     */
    public static void login(Activity activity, ProxyActivity.AuthListener callback) {
        SsoHandler ssoHandler = createSsoHandler(activity);
        ssoHandler.authorize(new LoginAuthListener(callback));
    }

    // 创建一个新的 SSO 认证实例
    public static SsoHandler createSsoHandler(Activity activity) {
        final AuthInfo authInfo = new AuthInfo(activity,
                SocialSdk.getConfig().getWeiboAppSecret(),
                SocialSdk.getConfig().getWeiboRedirectUrl(),
                SocialSdk.getConfig().getWeiboScope());
        sHandler = new SsoHandler(activity, authInfo);
        return sHandler;
    }

    // 将授权结果转交给当前的 SSO 认证实例
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sHandler != null) {
            sHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
