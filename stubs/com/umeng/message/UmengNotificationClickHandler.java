package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's notification click handler (not served by any registry): the
 * default launchApp starts the app's launcher activity.
 */
public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage uMessage) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
