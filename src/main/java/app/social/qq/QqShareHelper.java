/*
 * Builds the parameter Bundle for QQ and QZone shares from a ShareContent. It hands that Bundle,
 * with a listener wrapping the caller's ShareListener, to a QqApi made from the configured app id.
 * Both paths fall back to the app name when the title is empty and send the content's extra as the
 * target URL.
 */
package app.social.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyrano.socialsdk.ProxyActivity;

import app.qqsdk.QqApi;
import social.ShareContent;
import social.SocialSdk;
import app.util3.AppUtils;

import java.util.ArrayList;

/**
 * QQ分享
 */
public class QqShareHelper {
    public static void shareToQq(Activity activity, ShareContent content, ProxyActivity.ShareListener listener) {
        QqShareListener shareListener = new QqShareListener(listener);

        String title = TextUtils.isEmpty(content.getTitle())
            ? AppUtils.getAppName(activity)
            : content.getTitle();

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", content.getDesc());
        // The content's extra is sent as targetUrl and its thumbnail as imageUrl.
        bundle.putString("targetUrl", content.getExtra());
        bundle.putString("imageUrl", content.getThumb());
        // appName is added only for QQ; the QZone bundle leaves it out.
        bundle.putString("appName", AppUtils.getAppName(activity));

        QqApi api = getQqApi(activity);
        api.shareToQq(activity, bundle, shareListener);
    }

    public static void shareToQZone(Activity activity, ShareContent content, ProxyActivity.ShareListener listener) {
        QZoneShareListener shareListener = new QZoneShareListener(listener);

        String title = TextUtils.isEmpty(content.getTitle())
            ? AppUtils.getAppName(activity)
            : content.getTitle();

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", content.getDesc());
        bundle.putString("targetUrl", content.getExtra());

        // QZone takes imageUrl as a string list rather than a single string, so the one thumbnail
        // is wrapped in a list.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(content.getThumb());
        bundle.putStringArrayList("imageUrl", arrayList);

        QqApi api = getQqApi(activity);
        api.shareToQzone(activity, bundle, shareListener);
    }

    public static QqApi getQqApi(Activity activity) {
        return QqApi.create(SocialSdk.getConfig().getQqAppId(), activity);
    }
}
