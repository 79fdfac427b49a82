/*
 * Entry point for Weibo sharing and for routing share responses back. share posts a ShareTask on
 * the worker thread. Each getShareApi call creates and registers a new share API and stores it in
 * the static shareApi, which handleWeiboResponse later uses.
 */
package app.social.weibo;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import social.ShareContent;
import social.SocialSdk;
import social.request.ThreadDispatcher;
import app.util3.AppUtils;

public class WeiboShareHelper {
    /**
     * Null until getShareApi or createShareApi has run; handleWeiboResponse does nothing while it
     * is null.
     */
    public static IWeiboShareAPI shareApi;

    public static void share(Activity activity, ShareContent content) {
        WeiboAuthListener authListener = new ShareAuthListener(activity);
        ThreadDispatcher.post(ThreadDispatcher.WORKER,
                new ShareTask(activity, content, authListener));
    }

    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        // The response must also be an Activity, because its package name is written into the
        // intent before the SDK handles it.
        if (shareApi != null && response instanceof Activity) {
            intent.putExtra("_weibo_appPackage", AppUtils.getPackageName((Activity) response));
            intent.putExtra("_weibo_transaction", String.valueOf(System.currentTimeMillis()));
            shareApi.handleWeiboResponse(intent, response);
        }
    }

    public static IWeiboShareAPI createShareApi(Activity activity) {
        shareApi = WeiboShareSDK.createWeiboAPI(activity, SocialSdk.getConfig().getWeiboAppSecret());
        shareApi.registerApp();
        return shareApi;
    }

    public static IWeiboShareAPI getShareApi(Activity context) {
        return createShareApi(context);
    }

}
