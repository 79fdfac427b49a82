/*
 * Builds one analytics event from a name and a Params bag through chainable setters, then hands it
 * to StatsReporter on send. The static init must run first. It creates the shared StatsSdkConfig
 * and initialises AppEnv, which getNetwork uses to get a Context. log adds a common parameter to
 * that shared config and is ignored before init. Typical use:
 * get("x").setAction("a").putNetwork().putTime().send().
 */
package app.net.transport;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.stats.Params;
import app.stats.StatsReporter;
import app.stats.env.AppEnv;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatEvent {

    public static StatsSdkConfig logger;

    /**
     * Defaults to false; send passes its negation as the reporter's flag, so an event is deferred
     * only after setDeferred(true).
     */
    public boolean deferred;

    public String eventName;
    public Params params;

    public static void log(String key, String value) {
        if (null != logger)
            logger.putCommonParam(key, value);

    }

    public static void init(Application application, SdkConfig config) {
        logger = new StatsSdkConfig(config);
        AppEnv.init(application, logger,
                true);
    }

    public static StatEvent get(String eventId) {
        return new StatEvent(eventId);
    }

    public StatEvent(String eventName) {
        this.eventName = eventName;
        this.params = Params.newInstance();
    }

    public StatEvent setAction(String action) {
        return put("ac", action);
    }

    public StatEvent setCategory(String category) {
        params.setCategory(category);
        return this;
    }

    public StatEvent setLabel(String label) {
        params.setLabel(label);
        return this;
    }

    /**
     * Keys or values that are null or empty are dropped silently, so put never stores a blank
     * entry.
     */
    public StatEvent put(String key, String value) {

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            params.put(key, value);
        return this;
    }


    /**
     * Returns "0" when there is no Context or no active network, and "WIFI" for Wi-Fi. Known
     * mobile subtypes map to a generation label; for example, HSPA goes to "3G". Other network
     * types and unlisted mobile subtypes give "-1".
     */
    public final String getNetwork() {
        String network = "0";
        Context context = AppEnv.getContext();
        if (null == context)
            return network;

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();

        if (activeNetInfo == null) {
            return network;
        }

        if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
            return "WIFI";
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

            int subType = activeNetInfo.getSubtype();

            if (TelephonyManager.NETWORK_TYPE_EDGE == subType
                    || TelephonyManager.NETWORK_TYPE_1xRTT == subType) {
                return "2.75G";
            } else if (TelephonyManager.NETWORK_TYPE_GPRS == subType) {
                return "2.5G";
            } else if (TelephonyManager.NETWORK_TYPE_CDMA == subType
                    || TelephonyManager.NETWORK_TYPE_IDEN == subType) {
                return "2G";
            } else if (TelephonyManager.NETWORK_TYPE_EHRPD == subType
                    || TelephonyManager.NETWORK_TYPE_EVDO_0 == subType
                    || TelephonyManager.NETWORK_TYPE_EVDO_A == subType
                    || TelephonyManager.NETWORK_TYPE_EVDO_B == subType
                    || TelephonyManager.NETWORK_TYPE_UMTS == subType
                    || TelephonyManager.NETWORK_TYPE_HSDPA == subType
                    || TelephonyManager.NETWORK_TYPE_HSUPA == subType
                    || TelephonyManager.NETWORK_TYPE_HSPA == subType
                    || TelephonyManager.NETWORK_TYPE_HSPAP == subType) {
                return "3G";
            } else if (TelephonyManager.NETWORK_TYPE_LTE == subType) {
                return "4G";
            }
        }

        return "-1";
    }

    public StatEvent putNetwork() {
        return put("nt", getNetwork());
    }

    public StatEvent putTime() {

        // Formats the current time with the device's default time zone to whole seconds, for
        // example "2000-01-01 12:30:05".
        return put("tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
    }

    public void send() {
        StatsReporter.reportWithFlag(eventName, !deferred, params);
    }

    public StatEvent setDeferred(boolean deferred) {
        this.deferred = deferred;
        return this;
    }
}
