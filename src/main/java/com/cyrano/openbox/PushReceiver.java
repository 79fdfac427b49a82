package com.cyrano.openbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.flutter.model.BrowserRequest;
import app.router.Router;
import app.util3.LogUtils2;

/**
 * Receives the clicked push message that PushManager.sendPushBroadcast forwards (extra "body", the
 * raw Umeng message JSON). Every message opens the launcher; one that carries an app route
 * ("app://www.portal.example/...", in extra.url, body.url or body.custom) hands it to the launcher as a
 * sticky BrowserRequest, which the launcher opens once it is started (MainActivity.onBrowserRequest).
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        LogUtils2.debug("push clicked: %s", body);
        String url = findUrl(body);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (Router.getRouter().isValidUri(uri)) {
                EventBus.getDefault().postSticky(new BrowserRequest(true, url));
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /** The route link of a push message, or null when it has none or is not JSON. */
    public static String findUrl(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject raw = new JSONObject(body);
            JSONObject extra = raw.optJSONObject("extra");
            if (extra != null && !TextUtils.isEmpty(extra.optString("url"))) {
                return extra.optString("url");
            }
            JSONObject content = raw.optJSONObject("body");
            if (content != null) {
                if (!TextUtils.isEmpty(content.optString("url"))) {
                    return content.optString("url");
                }
                if (!TextUtils.isEmpty(content.optString("custom"))) {
                    return content.optString("custom");
                }
            }
        } catch (Exception e) {
            LogUtils2.error(e, "push body is not JSON");
        }
        return null;
    }
}
