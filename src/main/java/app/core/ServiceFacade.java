/*
 * Process-wide entry point that stores session settings in SessionState, performs startup and
 * holds optional helper objects for other code to fetch. getInstance returns a single instance,
 * created lazily by the holder class. init must run before anything depends on the session state,
 * because it first initializes SessionState and then sets up optional statistics, the connectivity
 * receiver and async file setup.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;

import com.uc.aloha.framework.base.receiver.NetworkStateChangeReceiver;

import app.analytics2.EditStats;
import app.file.async.AsyncFileInit;
import d.x.a.label.BitmapBatch;
import d.x.a.sensor.FalconSdk;
import app.session.SessionState;
import app.video.template.ClipResultCallback;
import app.video.template.DataCallback;
import app.video.template.EditorHost;
import app.video.template.StringMapCallback;
import ui.capture.callback.CaptureController;

public class ServiceFacade {
    public EditorHost statsHelper;
    public ClipResultCallback updateHelper;
    public BitmapBatch adHelper;
    public DataCallback downloadHelper;
    /**
     * Created on the first registration and reused for later ones.
     */
    public NetworkStateChangeReceiver networkReceiver = null;
    public CaptureController webHelper;
    public StringMapCallback shareHelper;

    /**
     * These setters write to SessionState statics, so the values are shared across the process
     * rather than held by this instance.
     */
    public void setSessionId(String sessionId) {
        SessionState.setSessionId(sessionId);
    }

    public void setReferrer(String referrer) {
        SessionState.setReferrer(referrer);
    }

    public void setAppCredentials(String appKey, String appSecret) {
        SessionState.setAppCredentials(appKey, appSecret);
    }

    public void putConfig(String key, String value) {
        SessionState.putConfig(key, value);
    }

    public void initStatistics(Context context) {
        // Skipped when the session state does not enable it or when the context is null.
        if (SessionState.isPyramidEnabled() && context != null) {
            FalconSdk.init(context);
        }
    }

    public final void registerNetworkReceiver(Context context) {
        // Any failure, including a null context, is swallowed so that init continues with its
        // remaining steps.
        try {
            if (this.networkReceiver == null) {
                this.networkReceiver = new NetworkStateChangeReceiver();
            }
            // Listens for the platform's connectivity change broadcast.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this.networkReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    public ServiceFacade() {
    }

    public static ServiceFacade getInstance() {
        return Holder.sInstance;
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates the instance only once.
     */
    private static class Holder {
        public static ServiceFacade sInstance = new ServiceFacade();
    }

    public EditorHost getStatsHelper() {
        return this.statsHelper;
    }

    public void setStatsHelper(EditorHost statsHelper) {
        this.statsHelper = statsHelper;
    }

    public DataCallback getDownloadHelper() {
        return this.downloadHelper;
    }

    public void setDownloadHelper(DataCallback downloadHelper) {
        this.downloadHelper = downloadHelper;
    }

    public ClipResultCallback getUpdateHelper() {
        return this.updateHelper;
    }

    public void setUpdateHelper(ClipResultCallback updateHelper) {
        this.updateHelper = updateHelper;
    }

    public BitmapBatch getAdHelper() {
        return this.adHelper;
    }

    public void setAdHelper(BitmapBatch adHelper) {
        this.adHelper = adHelper;
    }

    public void setWebHelper(CaptureController webHelper) {
        this.webHelper = webHelper;
    }

    public CaptureController getWebHelper() {
        return this.webHelper;
    }

    public StringMapCallback getShareHelper() {
        return this.shareHelper;
    }

    public void setClientInfo(String bizId, String appId, String clientId, String clientSecret, String sourceId) {
        SessionState.setClientInfo(bizId, appId, clientId, clientSecret, sourceId);
    }

    public void init(Context context) {
        // Must come first, because initStatistics and the final check both read SessionState.
        SessionState.initialize(context);
        initStatistics(context);
        registerNetworkReceiver(context);
        AsyncFileInit.init(context);
        if (SessionState.isVistaEnabled()) {
            EditStats.reportVistaInit(1);
        }
    }

    /**
     * Clears only the web and ad helpers; the other helpers and the network receiver stay in
     * place.
     */
    public void reset() {
        setWebHelper(null);
        setAdHelper(null);
    }
}
