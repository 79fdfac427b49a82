package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Umeng push SDK's vendor-channel click activity (not served by any registry): it
 * hands the intent that started it to onMessage.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
