/*
 * Wraps the push library behind one lazily created instance. init must run before setAlias or
 * deleteAlias, because only init assigns pushAgent. It configures the library, registers the
 * device and installs click and message handlers, and those handlers report back through log and
 * sendPushBroadcast. Each vendor register method passes its keys straight to its vendor channel.
 */
package push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushManager {

    /**
     * log reads this on every call. init sets it first, so messages from getVersion during init
     * already follow it.
     */
    public boolean logEnabled;
    public String mVersion;
    public PushAgent pushAgent;

    /**
     * The holder class is initialized on the first call, so the instance is built lazily and
     * exactly once under JVM class-loading rules.
     */
    public static PushManager getInstance() {
        return PushManager.SingletonHolder.INSTANCE;
    }


    public void registerVivo(Context context) {
        VivoRegister.register(context);
    }


    public void deleteAlias(String alias, String aliasType) {
        // An empty or null alias or type returns quietly with no callback, and setAlias has the
        // same guard.
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) return;
        pushAgent.deleteAlias(alias, aliasType, new DeleteAliasCallback(this));
    }


    public void registerMeizu(Context context, String id, String key) {
        MeizuRegister.register(context, id, key);
    }


    public void init(Context context, String umengId, String umengSecret, String channel, boolean logEnabled) {
        this.logEnabled = logEnabled;
        UMConfigure.setLogEnabled(logEnabled);
        UMConfigure.init(context, umengId, channel + "@android_" + getVersion(context), UMConfigure.DEVICE_TYPE_PHONE, umengSecret);
        pushAgent = PushAgent.getInstance(context);
        pushAgent.setNotificationPlaySound(1);
        pushAgent.setNotificationPlaySound(0);
        pushAgent.register(new RegisterCallback(this));
        pushAgent.setNotificationClickHandler(new NotificationClickHandler(this));
        pushAgent.setMessageHandler(new MessageHandler(this));
    }

    public void setAlias(String alias, String aliasType) {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) return;
        pushAgent.setAlias(alias, aliasType, new SetAliasCallback(this));
    }


    public void registerOppo(Context context, String key, String secret) {
        OppoRegister.register(context, key, secret);
    }


    public void registerHuawei(Application application) {
        HuaWeiRegister.register(application);
    }

    public void registerXiaomi(Context context, String id, String key) {
        MiPushRegistar.register(context, id, key);
    }

    public void sendPushBroadcast(Context context, String message) {
        // The intent names its target class explicitly as the package name plus ".PushReceiver"
        // and carries the text in the "body" extra. setFlags replaces any other flags with the one
        // that also reaches stopped packages.
        Intent intent = new Intent("com.cyrano.push.PushReceiver");
        intent.putExtra("body", message);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".PushReceiver");
        context.sendBroadcast(intent);
    }

    public void notifyAppStart(Activity activity) {
        PushAgent.getInstance(activity).onAppStart();
    }

    /**
     * Computed once and cached in mVersion, so later calls skip the package manager. Any exception
     * during lookup leaves the default "0.0.1".
     */
    public final String getVersion(Context context) {
        if (TextUtils.isEmpty(mVersion)) {
            String version = "0.0.1";
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Only the text before the first underscore is kept, so "2.4.0_beta" becomes
                // "2.4.0". For "_beta" the first part is empty, so the default stays.
                if (pi.versionName.contains("_")) {
                    String[] split = pi.versionName.split("_");
                    if (split != null && split.length > 0 && !TextUtils.isEmpty(split[0])) {
                        version = split[0];
                    }
                } else {
                    version = pi.versionName;
                }
            } catch (Exception e) {
                log("Get app version failed");
            }
            mVersion = version;
        }
        return mVersion;
    }

    public void log(String message) {
        if (logEnabled) {
            Log.d("UMENG:PUSH", message);
        }
    }

    private static class SingletonHolder {
        public final static PushManager INSTANCE = new PushManager();
    }

    private PushManager() {
    }
}
