/*
 * An IntentService that takes stats settings from intent extras, installs them into the
 * process-wide AppEnv through a wrapper, and then hands the reporter a listener tied to this
 * service. onCreate sets mIsInited from isReady, and onHandleIntent works only when that flag is
 * set. For an intent with extras, onHandleIntent copies savedDir, uuid, urls and publicHead into
 * the static sConfig, keeps the AppEnv already installed as its delegate, and calls AppEnv.init
 * with sConfig. Every instance of the service in the process shares sSender and sConfig.
 */
package com.uc.base.wa.component;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import app.stats.StatsReporter;
import app.stats.env.AppEnv;
import app.stats.listener.ServiceProgressListener;

import java.io.File;
import java.util.HashMap;

public class WaStatService extends IntentService {
    public static StatSender sSender = new StatSender();
    public static StatConfig sConfig = new StatConfig();

    public boolean mIsInited = false;

    /**
     * Answers generateUuid, getCacheDir, getUploadUrls and getCommonParams from its own fields and
     * forwards every other AppEnv call to delegate. Because delegate starts out null, setDelegate
     * must run before any forwarded method is called.
     */
    private static class StatConfig extends AppEnv {
        public AppEnv delegate = null;
        public String uuid;
        public String[] urls;
        public String savedDir;
        public HashMap<String, String> publicHead;

        public StatConfig() {
        }

        @Override
        public boolean isEnabled() {
            return delegate.isEnabled();
        }

        @Override
        public String getAppVersion() {
            return delegate.getAppVersion();
        }

        @Override
        public byte[] encryptBytes(byte[] raw) {
            return delegate.encryptBytes(raw);
        }

        @Override
        public byte[] decryptBytes(byte[] raw) {
            return delegate.decryptBytes(raw);
        }

        @Override
        public boolean isDebug() {
            return delegate.isDebug();
        }

        @Override
        public void setToken(String token) {
            delegate.setToken(token);
        }

        @Override
        public byte[] getSignKey() {
            return delegate.getSignKey();
        }

        @Override
        public byte[] readFile(File file) {
            return delegate.readFile(file);
        }

        @Override
        public void flush() {
            delegate.flush();
        }

        @Override
        public void reset() {
            delegate.reset();
        }

        @Override
        public String generateUuid() {
            return uuid;
        }

        @Override
        public String getCacheDir() {
            return savedDir;
        }

        @Override
        public String[] getUploadUrls() {
            return urls;
        }

        @Override
        public HashMap<String, String> getCommonParams() {
            return publicHead;
        }

        @Override
        public Class<? extends WaStatService> getWaStatServiceClass() {
            return (Class<? extends WaStatService>) delegate.getWaStatServiceClass();
        }

        @Override
        public UploadResult upload(String saveDir, byte[] rawData) {
            return delegate.upload(saveDir, rawData);
        }

        /**
         * These static accessors write one field and return the value passed in, so a call can
         * also be used as an expression.
         */
        public static AppEnv getDelegate(StatConfig instance) {
            return instance.delegate;
        }

        public static AppEnv setDelegate(StatConfig instance, AppEnv delegate) {
            instance.delegate = delegate;
            return delegate;
        }

        public static String setUuid(StatConfig instance, String uuid) {
            instance.uuid = uuid;
            return uuid;
        }

        public static String setSavedDir(StatConfig instance, String savedDir) {
            instance.savedDir = savedDir;
            return savedDir;
        }

        public static String[] setUrls(StatConfig instance, String[] urls) {
            instance.urls = urls;
            return urls;
        }

        public static HashMap setPublicHead(StatConfig instance, HashMap publicHead) {
            instance.publicHead = publicHead;
            return publicHead;
        }
    }

    public static class StatSender extends StatsReporter {
        /**
         * Calls applyListener, which passes the listener to StatsReporter.logEvent with the codes
         * 1 and 1.
         */
        public static void setListener(StatSender instance, ProgressListener listener) {
            instance.applyListener(listener);
        }

        public final void applyListener(ProgressListener listener) {
            StatsReporter.logEvent(1, 1, listener);
        }
    }

    public boolean isReady() {
        return true;
    }

    /*
     * 结束service
     */
    public void finishService() {
        // Logs the event with codes 2 and 2 and no listener before the service stops itself.
        StatsReporter.logEvent(2, 2, null);
        stopSelf();
    }

    public WaStatService() {
        super("StatService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // isReady returns true here, so onCreate calls finishService only in a subclass that
        // overrides isReady.
        mIsInited = isReady();
        if (!mIsInited) {
            finishService();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, one intent at a time, and ignores intents until
        // onCreate has set the flag.
        if (!mIsInited) {
            return;
        }
        if (intent == null) {
            finishService();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            AppEnv.getContext();
            AppEnv appEnv = AppEnv.getInstance();
            // If an earlier intent already installed sConfig as the AppEnv, its delegate is used
            // instead. Otherwise sConfig would delegate to itself and every forwarded call would
            // recurse without end.
            if (appEnv instanceof StatConfig) {
                appEnv = StatConfig.getDelegate(sConfig);
            }
            StatConfig.setDelegate(sConfig, appEnv);
            StatConfig.setSavedDir(sConfig, bundle.getString("savedDir"));
            StatConfig.setUuid(sConfig, bundle.getString("uuid"));
            StatConfig.setUrls(sConfig, bundle.getStringArray("urls"));
            // A missing key gives null for this field and for the three set above it.
            StatConfig.setPublicHead(sConfig, (HashMap)bundle.getSerializable("publicHead"));
            // Requires AppEnv.getContext() to return an Application, or the cast throws.
            AppEnv.init((Application) AppEnv.getContext(), sConfig);
        }
        // Runs for every non-null intent, including one without extras, so the listener is
        // registered even when the settings were not changed.
        StatSender.setListener(sSender, new ServiceProgressListener(this));
    }
}
