package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent (not served by any registry). There is no push server
 * here: register gives the device a token kept in the app's preferences, aliases are kept there too,
 * and the handlers are held for the messages the app is given.
 */
public class PushAgent {

    private static PushAgent instance;

    private final SharedPreferences prefs;
    private int notificationPlaySound;
    private UmengNotificationClickHandler clickHandler;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    private PushAgent(Context context) {
        prefs = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
    }

    /**
     * The mode is kept but changes no sound here, while in the SDK it decides whether
     * notifications play a sound.
     */
    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    /**
     * Answers at once on the caller's thread with a locally made token, while the SDK registers
     * with its server and calls back later.
     */
    public void register(IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean registered = prefs.contains("device_token");
        if (registered) {
            prefs.edit().putString("alias_" + aliasType, alias).apply();
        }
        if (callBack != null) {
            callBack.onMessage(registered, registered ? "alias set" : "not registered");
        }
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean had = alias.equals(prefs.getString("alias_" + aliasType, null));
        if (had) {
            prefs.edit().remove("alias_" + aliasType).apply();
        }
        if (callBack != null) {
            callBack.onMessage(had, had ? "alias deleted" : "alias not found");
        }
    }

    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }
}
