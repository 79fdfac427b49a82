package com.cyrano.openbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import app.router.Router;
import app.util3.LogUtils2;

/**
 * Receives the clicked push message that PushManager.sendPushBroadcast forwards (extra "body", the
 * raw Umeng message JSON) and opens the launcher. A message that carries an app route
 * ("app://www.portal.example/...", in extra.url, body.url or body.custom) hands it to the launcher in
 * the extra URL, which the launcher opens (a running one gets the intent on top of its task).
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String URL = "url";

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        LogUtils2.debug("push clicked: %s", body);
        String url = findUrl(body);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(url) && Router.getRouter().isValidUri(Uri.parse(url))) {
                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(URL, url);
            }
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
