package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng push SDK's message handler (not served by any registry): the default
 * handling shows the message's title/text as a notification.
 */
public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage uMessage) {
        JSONObject raw = uMessage.getRaw();
        JSONObject body = raw == null ? null : raw.optJSONObject("body");
        String title = body == null ? "" : body.optString("title");
        String text = body == null ? "" : body.optString("text");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(context.getApplicationInfo().icon);
        nm.notify(raw == null ? 0 : raw.optString("msg_id").hashCode(), builder.build());
    }
}
