package app.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.video.template.TemplateConfig;
import app.media2.UserInfoBase;
import app.util5.StringUtils2;
import app.core.ServiceFacade;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Keeps process-wide session data in static fields: app and client credentials, a string config
 * map, a weak reference to the current activity, eight numbered weak activity slots and an
 * optional user provider. Plain setters store values and plain getters return them unchecked, so a
 * read before the matching set yields null. setActivity fills a slot and marks the session for
 * cleanup; finishAllActivities later finishes every live slot and runs cleanup, which releases the
 * ServiceFacade stats helper once per marking. Feature checks compare values in the config map
 * with "true".
 */
public class SessionState
{
    public static String appKey;
    public static boolean primaryFlag = false;
    public static String bizId;
    public static boolean secondaryFlag = false;
    public static TemplateConfig callbackHandler = null;
    public static String clientId;
    public static String clientSecret;
    /**
     * Feature switches keyed by name: putConfig fills the map, and the is...Enabled checks read
     * it.
     */
    public static HashMap<String, String> configMap = new HashMap<>();
    /**
     * Separate from the numbered slots; only setCurrentActivity writes it.
     */
    public static WeakReference<Activity> currentActivity = null;
    /**
     * Every setActivity call sets this, and only cleanup clears it.
     */
    public static boolean needsCleanup = false;
    public static String referrer;
    public static String sessionId;
    public static String sourceId;
    /**
     * When this is null, every user getter returns "" without a call.
     */
    public static UserInfoBase userProvider = null;
    
    public static String appId;
    public static String appSecret;
    /**
     * Stays null until initialize receives a non-null context.
     */
    public static Context appContext = null;
    /**
     * setActivity writes slots 1 to 8. Each slot is null until set, and a set slot reads null once
     * its activity is collected, so every read checks both.
     */
    public static WeakReference<Activity> activity1 = null;
    public static WeakReference<Activity> activity2 = null;
    public static WeakReference<Activity> activity3 = null;
    public static WeakReference<Activity> activity4 = null;
    public static WeakReference<Activity> activity5 = null;
    public static WeakReference<Activity> activity6 = null;
    public static WeakReference<Activity> activity7 = null;
    public static WeakReference<Activity> activity8 = null;
    
    public SessionState() {}
    
    public static void cleanup()
    {
        // The flag is cleared even when there is no stats helper, so further cleanup calls do
        // nothing until setActivity runs again.
        if (needsCleanup) {
            if (ServiceFacade.getInstance().getStatsHelper() != null)
            {
                ServiceFacade.getInstance().getStatsHelper().release();
                ServiceFacade.getInstance().reset();
            }
            needsCleanup = false;
        }
    }
    
    /**
     * Finishes each live activity in slots 2 to 8, starting with slot 4, and leaves slot 1 open.
     * Empty or cleared slots are skipped. Unlike finishAllActivities, it does not run cleanup.
     */
    public static void finishActivitiesExceptFirst()
    {
        if ((activity4 != null) && (activity4.get() != null)) {
            activity4.get().finish();
        }
        if ((activity2 != null) && (activity2.get() != null)) {
            activity2.get().finish();
        }
        if ((activity3 != null) && (activity3.get() != null)) {
            activity3.get().finish();
        }
        if ((activity5 != null) && (activity5.get() != null)) {
            activity5.get().finish();
        }
        if ((activity5 != null) && (activity5.get() != null)) {
            activity5.get().finish();
        }
        if ((activity6 != null) && (activity6.get() != null)) {
            activity6.get().finish();
        }
        if ((activity7 != null) && (activity7.get() != null)) {
            activity7.get().finish();
        }
        if ((activity8 != null) && (activity8.get() != null)) {
            activity8.get().finish();
        }
    }
    
    /**
     * Same as finishActivitiesExceptFirst but also finishes slot 1, then calls cleanup. The stats
     * helper is released only if a slot was set since the last cleanup.
     */
    public static void finishAllActivities()
    {
        if ((activity4 != null) && (activity4.get() != null)) {
            activity4.get().finish();
        }
        if ((activity1 != null) && (activity1.get() != null)) {
            activity1.get().finish();
        }
        if ((activity2 != null) && (activity2.get() != null)) {
            activity2.get().finish();
        }
        if ((activity3 != null) && (activity3.get() != null)) {
            activity3.get().finish();
        }
        if ((activity5 != null) && (activity5.get() != null)) {
            activity5.get().finish();
        }
        if ((activity5 != null) && (activity5.get() != null)) {
            activity5.get().finish();
        }
        if ((activity6 != null) && (activity6.get() != null)) {
            activity6.get().finish();
        }
        if ((activity7 != null) && (activity7.get() != null)) {
            activity7.get().finish();
        }
        if ((activity8 != null) && (activity8.get() != null)) {
            activity8.get().finish();
        }
        cleanup();
    }
    
    public static TemplateConfig getCallbackHandler()
    {
        return callbackHandler;
    }
    
    public static String getClientSecret()
    {
        return clientSecret;
    }
    
    /**
     * Returns null before setCurrentActivity has been called and once the activity has been
     * collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }
    
    public static String getSourceId()
    {
        return sourceId;
    }
    
    public static String getAppSecret()
    {
        return appSecret;
    }
    
    public static String getSessionId()
    {
        return sessionId;
    }
    
    public static Context getAppContext()
    {
        return appContext;
    }
    
    public static String getBizId()
    {
        return bizId;
    }
    
    public static String getClientId()
    {
        return clientId;
    }
    
    // With a provider set, the user getters below return its values (null as "").
    public static String getUserId()
    {
        if (userProvider != null) {
            return StringUtils2.nullToEmpty(userProvider.getUserId());
        }
        return "";
    }
    
    public static String getUserName()
    {
        if (userProvider != null) {
            return StringUtils2.nullToEmpty(userProvider.getUserName());
        }
        return "";
    }
    
    public static String getUserClientId()
    {
        if (userProvider != null) {
            return StringUtils2.nullToEmpty(userProvider.getClientId());
        }
        return "";
    }
    
    public static String getUserSceneId()
    {
        if (userProvider != null) {
            return StringUtils2.nullToEmpty(userProvider.getSceneId());
        }
        return "";
    }
    
    public static String getUserImageAppId()
    {
        if (userProvider != null) {
            return StringUtils2.nullToEmpty(userProvider.getImageAppId());
        }
        return "";
    }
    
    public static String getUserModuleId()
    {
        if (userProvider != null) {
            return StringUtils2.nullToEmpty(userProvider.getModuleId());
        }
        return "";
    }
    
    public static String getUserModuleName()
    {
        if (userProvider != null) {
            return StringUtils2.nullToEmpty(userProvider.getModuleName());
        }
        return "";
    }
    
    public static boolean hasUserProvider()
    {
        return userProvider != null;
    }
    
    public static void initialize(Context context)
    {
        // A null context leaves any earlier appContext in place; otherwise the application context
        // is stored, not the context passed in.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }
    
    public static boolean isActivityOpen(int slot)
    {
        // Only slots 1 and 4 can be queried; any other number returns false even when that slot
        // holds a live activity.
        if (slot == 1) {
            return (activity1 != null) && (activity1.get() != null);
        }
        if (slot == 4) {
            return (activity4 != null) && (activity4.get() != null);
        }
        return false;
    }
    
    public static boolean isLlvoEnabled()
    {
        // Off unless the stored value is exactly "true" (case-sensitive); a missing key gives null
        // and so false.
        return "true".equals(getConfigValue("enable_llvo"));
    }
    
    public static boolean isPyramidEnabled()
    {
        // Unlike the other switches, this one is on by default: a missing key or an empty value
        // counts as enabled. For example, no entry gives true, "false" gives false and "TRUE"
        // gives false.
        return ("true".equals(getConfigValue("enable_pyramid"))) || (TextUtils.isEmpty(getConfigValue("enable_pyramid")));
    }
    
    public static boolean isVistaEnabled()
    {
        return "true".equals(getConfigValue("enable_vista"));
    }
    
    public static boolean isSecondaryFlagSet()
    {
        return secondaryFlag;
    }
    
    public static boolean isPrimaryFlagSet()
    {
        return primaryFlag;
    }
    
    public static void resetFlags()
    {
        secondaryFlag = false;
        primaryFlag = false;
    }
    
    public static void putConfig(String key, String value)
    {
        // Empty or null keys are ignored. A null value is stored and reads back as null, which
        // isPyramidEnabled treats as enabled; a repeated key overwrites the earlier value.
        if (!TextUtils.isEmpty(key)) {
            configMap.put(key, value);
        }
    }
    
    public static void setActivity(int slot, Activity activity)
    {
        // Slot numbers outside 1 to 8 change no slot. A null activity gives a reference that
        // always reads null, so that slot counts as closed.
        if (slot == 1) {
            activity1 = new WeakReference<>(activity);
        } else if (slot == 3) {
            activity3 = new WeakReference<>(activity);
        } else if (slot == 2) {
            activity2 = new WeakReference<>(activity);
        } else if (slot == 4) {
            activity4 = new WeakReference<>(activity);
        } else if (slot == 5) {
            activity5 = new WeakReference<>(activity);
        } else if (slot == 6) {
            activity6 = new WeakReference<>(activity);
        } else if (slot == 7) {
            activity7 = new WeakReference<>(activity);
        } else if (slot == 8) {
            activity8 = new WeakReference<>(activity);
        }
        // Set for any slot number, so the next cleanup releases the stats helper.
        needsCleanup = true;
    }
    
    public static void setAppCredentials(String appKey, String appSecret)
    {
        SessionState.appKey = appKey;
        SessionState.appSecret = appSecret;
    }
    
    public static void setCallbackHandler(TemplateConfig handler)
    {
        callbackHandler = handler;
    }
    
    /**
     * Parameters come in the order bizId, appId, which is not the order of the assignments below;
     * callers must pass bizId first.
     */
    public static void setClientInfo(String bizId, String appId, String clientId, String clientSecret, String sourceId)
    {
        SessionState.appId = appId;
        SessionState.bizId = bizId;
        SessionState.clientId = clientId;
        SessionState.clientSecret = clientSecret;
        SessionState.sourceId = sourceId;
    }
    
    public static void setCurrentActivity(Activity activity)
    {
        // Each call replaces the earlier reference; passing null makes getCurrentActivity return
        // null.
        currentActivity = new WeakReference<>(activity);
    }
    
    public static void setReferrer(String referrer)
    {
        SessionState.referrer = referrer;
    }
    
    public static void setSessionId(String sessionId)
    {
        SessionState.sessionId = sessionId;
    }
    
    public static String getAppKey()
    {
        return appKey;
    }
    
    public static String getAppId()
    {
        return appId;
    }
    
    public static String getConfigValue(String key)
    {
        // Returns null both for an absent key and for a key stored with a null value.
        return configMap.get(key);
    }
    
    public static String getReferrer()
    {
        return referrer;
    }
}
