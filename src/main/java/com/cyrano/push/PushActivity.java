/*
 * On a push message, logs its body and rebroadcasts it through PushManager, then closes with no
 * transition animation.
 */
package com.cyrano.push;

import android.content.Intent;

import com.umeng.message.UmengNotifyClickActivity;

import push.PushManager;

public class PushActivity extends UmengNotifyClickActivity {
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // getStringExtra gives null when the extra is absent; that null is logged and passed on
        // unchanged.
        String body = intent.getStringExtra("body");
        PushManager.getInstance().log("onMessage body=" + body);
        PushManager.getInstance().sendPushBroadcast(this, body);
        finish();
        overridePendingTransition(0, 0);
    }
}
