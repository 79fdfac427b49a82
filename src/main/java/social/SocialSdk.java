/*
 * Static entry point of the social SDK, checked to run on the main thread. init stores the config
 * that every other method and SocialHelper read, sets up parameter encryption with the app key,
 * and enables debug logging unless the mode is REL. Share calls check config, installation and
 * credentials before handing content to ProxyActivity under an action name. Login calls need a
 * partner id and delegate to AccountApi.
 */
package social;

import android.content.Context;
import android.text.TextUtils;

import com.cyrano.socialsdk.ProxyActivity;
import com.sina.weibo.sdk.utils.LogUtil;

import app.social.account.AccountApi;
import social.event.EventBus;
import social.event.StatusEvent;
import social.request.StaticDataCrypto;
import social.request.ThreadDispatcher;
import app.util3.AppUtils;
import d.r.g.util.Logger2;

public class SocialSdk {

    /**
     * Public and mutable. getConfig hides a null value behind a default config, while the entry
     * points test this field directly and refuse to work when it is null.
     */
    public static SocialConfig config;

    public static void init(Context context, SocialConfig config) {
        ThreadDispatcher.checkCurrentThread(ThreadDispatcher.MAIN);
        SocialSdk.config = config;
        StaticDataCrypto.initEncryptor(context, getConfig().getAppKey());
        // Logging follows the mode: TES and PUB enable debug output and REL disables it. The Weibo
        // library's log is enabled only in debug.
        Logger2.configure("SocialSDK", !SocialConfig.Mode.REL.equals(config.getMode()));
        if (Logger2.isDebug()) {
            LogUtil.enableLog();
        }
    }

    public static void shareWeibo(Context context, ShareContent content) {
        ThreadDispatcher.checkCurrentThread(ThreadDispatcher.MAIN);
        if (config == null) {
            Logger2.error("pls init config");
            return;
        }
        // A missing Weibo secret stops silently with no status event, unlike the missing-app case
        // in the WeChat shares.
        if (TextUtils.isEmpty(getConfig().getWeiboAppSecret())) {
            return;
        }
        ProxyActivity.start(context, "share_weibo", content);
    }

    public static void shareWechat(Context context, ShareContent content) {
        ThreadDispatcher.checkCurrentThread(ThreadDispatcher.MAIN);
        if (config == null) {
            Logger2.error("pls init config");
            return;
        }
        // When that package is not installed, a StatusEvent with code -1 is posted under the
        // share's action name and ProxyActivity is never started.
        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            EventBus.getInstance().postStatusEvent(new StatusEvent("share_wechat", -1));
            return;
        }
        // A missing WeChat app id or secret returns without any event, so listeners on the bus get
        // no answer.
        if (TextUtils.isEmpty(getConfig().getWechatAppId())) {
            return;
        }
        if (TextUtils.isEmpty(config.getWechatAppSecret())) {
            return;
        }
        ProxyActivity.start(context, "share_wechat", content);
    }

    public static void shareWechatTimeline(Context context, ShareContent content) {
        ThreadDispatcher.checkCurrentThread(ThreadDispatcher.MAIN);
        if (config == null) {
            Logger2.error("pls init config");
            return;
        }
        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            EventBus.getInstance().postStatusEvent(new StatusEvent("share_wechat_timeline", -1));
            return;
        }
        if (TextUtils.isEmpty(getConfig().getWechatAppId())) {
            return;
        }
        if (TextUtils.isEmpty(config.getWechatAppSecret())) {
            return;
        }
        ProxyActivity.start(context, "share_wechat_timeline", content);
    }


    /**
     * Passes the phone number to AccountApi.requestSmsCode; requires a non-empty partner id.
     */
    public static void requestSmsCode(Context context, String mobile) {
        ThreadDispatcher.checkCurrentThread(ThreadDispatcher.MAIN);
        if (config == null) {
            Logger2.error("pls init config");
            return;
        }
        if (TextUtils.isEmpty(getConfig().getPartnerId())) {
            return;
        }
        AccountApi.requestSmsCode(mobile);
    }

    public static void loginWithPassword(Context context, String user, String pwd) {
        ThreadDispatcher.checkCurrentThread(ThreadDispatcher.MAIN);
        if (config == null) {
            Logger2.error("pls init config");
            return;
        }
        if (TextUtils.isEmpty(getConfig().getPartnerId())) {
            return;
        }
        AccountApi.loginWithPassword(user, pwd);
    }

    public static void loginWithSmsCode(Context context, String user, String code) {
        ThreadDispatcher.checkCurrentThread(ThreadDispatcher.MAIN);
        if (config == null) {
            Logger2.error("pls init config");
            return;
        }
        if (TextUtils.isEmpty(getConfig().getPartnerId())) {
            return;
        }
        AccountApi.loginWithSmsCode(user, code);
    }

    /**
     * Never returns null. Without init it builds a fresh default config on each call, so changes
     * made to that result are not kept.
     */
    public static SocialConfig getConfig() {
        if (config == null) {
            return new SocialConfig.Builder().build();
        }
        return config;
    }
}
