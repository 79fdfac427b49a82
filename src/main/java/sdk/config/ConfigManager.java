/*
 * Keeps one shared ConfigData and updates it on the background handler thread, driven by three
 * message codes: 0 re-reads the config file another process wrote, 2 asks the loader for a newer
 * remote version, and 3 retries a refresh until the TabClickListener holder is ready. A successful
 * read or load first calls each ConfigObserver on the handler thread, then posts ConfigNotifyTask
 * to the main thread for key subscriptions. isRefreshDue gates retries using a saved refresh
 * timestamp file, and buildBaseUrl turns the current config into the report address.
 */
package sdk.config;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import sdk.common.ConfigParser;
import sdk.control.TabClickListener;
import sdk.core.SdkContext;
import sdk.observer.ConfigCallback;
import sdk.observer.ConfigObserver;
import sdk.util.ConfigFiles;
import sdk.util.FileUtils;
import sdk.util.async.BackgroundThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigManager {
    public ConfigLoader loader;
    public ConfigData config;
    public Context context;
    public ConfigHandler handler;
    public List<ConfigObserver> listeners;
    public ConfigFileObserver fileObserver;
    /**
     * Taken from connectTimeoutMs (5000 ms by default) and reused as the delay between retry
     * messages.
     */
    public long refreshIntervalMs;
    /**
     * Each callback maps to the sdkConfig keys it wants; ConfigNotifyTask drains and clears this
     * map.
     */
    public Map<ConfigCallback, String[]> subscriptions = new HashMap<>();

    public ConfigManager() {
        this.loader = new DefaultConfigLoader();
        this.handler = new ConfigHandler(BackgroundThread.handlerThread.getLooper());
        this.listeners = new ArrayList<>();
        this.context = SdkContext.getOptions().application;
        this.refreshIntervalMs = SdkContext.getOptions().connectTimeoutMs;
    }

    /**
     * Called by ConfigManagerHolder to create its instance.
     */
    public ConfigManager(byte marker) {
        this();
    }

    public static final class ConfigFileObserver extends FileObserver {
        public ConfigHandler handler;

        public ConfigFileObserver(String str, ConfigHandler configHandler) {
            super(str);
            this.handler = configHandler;
        }

        @Override
        public final void onEvent(int event, String str) {
            // Event 2 is FileObserver.MODIFY; other events are ignored, and the reload itself runs
            // on the handler thread rather than the observer's thread.
            if (event == 2) {
                Log.d("efs.config", "config update in other process,try reload");
                this.handler.sendEmptyMessage(0);
            }
        }
    }

    public final class ConfigHandler extends Handler {
        public ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            boolean parsed;
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // reload the config file written by another process
                    if (ConfigManager.this.config == null) {
                        // Without upload readiness the default host is chosen by intlEnvironment;
                        // with it, the constructor has already set the test host.
                        ConfigManager.this.config = new ConfigData();
                        ConfigData newConfig = ConfigManager.this.config;
                        boolean intl = SdkContext.getOptions().intlEnvironment;
                        if (!SdkContext.getOptions().isUploadReady()) {
                            newConfig.host = intl ? "report-intl.example" : "report.example";
                        }
                    }
                    File configFile = ConfigFiles.getConfigFile(ConfigManager.this.context, SdkContext.getOptions().appId);
                    if (configFile.exists()) {
                        int loaded = 0;
                        // Reads and parses the file at most twice, stopping at the first success.
                        for (int attempt = 0; attempt < 2; attempt++) {
                            String content = FileUtils.readFile(configFile);
                            if (!TextUtils.isEmpty(content) && ConfigParser.parse(content, ConfigManager.this.config)) {
                                parsed = true;
                            } else {
                                parsed = false;
                            }
                            loaded = parsed ? 1 : 0;
                            if (loaded != 0) {
                                break;
                            }
                        }
                        if (loaded != 0) {
                            ConfigManager.this.notifyListeners();
                            ConfigManager.this.notifyOnMainThread();
                            return;
                        }
                        // After two failed parses the file is deleted, which also makes
                        // isRefreshDue return true at the next check.
                        FileUtils.deleteFile(configFile);
                        return;
                    }
                    return;
                case 2:
                    // arg1 holds the remote version; for example remote 3 against local 2
                    // refreshes, while an equal or lower version, or a holder that is not ready,
                    // drops the request without rescheduling.
                    if (message.arg1 > ConfigManager.this.getVersion()) {
                        Log.d("efs.config", "update config by remote request ");
                        if (TabClickListener.Holder.getInstance().isReady()) {
                            ConfigManager.this.refreshConfig();
                            return;
                        }
                        return;
                    }
                    return;
                case 3:
                    if (TabClickListener.Holder.getInstance().isReady()) {
                        Log.d("efs.config", "update retry flag, going to update config");
                        if (!ConfigManager.isRefreshDue()) {
                            Log.i("efs.config", "No need to refresh config because less than 8 hours");
                            return;
                        } else {
                            ConfigManager.this.refreshConfig();
                            return;
                        }
                    } else {
                        // Not ready yet, so another message 3 is posted after refreshIntervalMs,
                        // polling until the holder is ready.
                        ConfigManager.this.scheduleRefresh();
                        return;
                    }
                default:
                    Log.w("efs.config", "Message not support: " + message.what);
                    return;
            }
        }
    }

    public static final class ConfigManagerHolder {
        public static final ConfigManager instance = new ConfigManager((byte) (0));

        public static ConfigManager getInstance() {
            return instance;
        }
    }

    /**
     * A missing or unreadable timestamp file leaves the last refresh at 0, so the elapsed time is
     * large and a refresh is due.
     */
    public static boolean isRefreshDue() {
        long lastRefreshTime = 0;
        try {
            File refreshTimeFile = ConfigFiles.getRefreshTimeFile(SdkContext.getOptions().application, SdkContext.getOptions().appId);
            if (refreshTimeFile.exists()) {
                lastRefreshTime = Long.valueOf(FileUtils.readFile(refreshTimeFile)).longValue();
            }
        } catch (Throwable e) {
            Log.e("efs.config", "get config last refresh time fail", e);
        }
        // 8 hours
        if (System.currentTimeMillis() - lastRefreshTime >= 28800000) {
            return true;
        }
        // Inside the 8-hour window a refresh is still due when no config file exists; for example
        // a refresh 2 hours ago with the file present returns false.
        return !ConfigFiles.getConfigFile(SdkContext.getOptions().application, SdkContext.getOptions().appId).exists();
    }

    /**
     * When isUploadReady, the fixed http test address is returned even with forceHttps. Otherwise
     * the config's host is used with either https or its own protocol, falling back to http or
     * https with the default or international host when no config exists yet.
     */
    public final String buildBaseUrl(boolean forceHttps) {
        if (SdkContext.getOptions().isUploadReady()) {
            return "http://report-test.example";
        }
        String str;
        if (this.config != null) {
            if (forceHttps) {
                str = "https://" + this.config.host;
            } else {
                str = this.config.protocol + this.config.host;
            }
            return str;
        }
        return (forceHttps ? "https://" : "http://") + (SdkContext.getOptions().intlEnvironment ? "report-intl.example" : "report.example");
    }

    public final void notifyListeners() {
        for (ConfigObserver listener : this.listeners) {
            listener.onConfigUpdated(this.config);
        }
    }

    /**
     * Hands the remote version to the handler thread as message 2, where it is compared.
     */
    public final void requestRefresh(int remoteVersion) {
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.arg1 = remoteVersion;
        obtainMessage.what = 2;
        this.handler.sendMessage(obtainMessage);
    }

    public final void scheduleRefresh() {
        this.handler.sendEmptyMessageDelayed(3, this.refreshIntervalMs);
    }

    public final void refreshConfig() {
        Log.d("efs.config", "refreshConfig");
        if (this.config == null) {
            this.config = new ConfigData();
        }
        // refreshed is set before the timestamp write, so if that write throws, listeners are
        // still notified though no time is saved.
        boolean refreshed = false;
        try {
            refreshed = this.loader.load(this.config);
            if (refreshed) {
                // Saving the time only on success keeps isRefreshDue counting from the last good
                // load.
                FileUtils.writeFile(ConfigFiles.getRefreshTimeFile(SdkContext.getOptions().application, SdkContext.getOptions().appId), "" + System.currentTimeMillis());
            }
        } catch (Throwable e) {
            Log.e("efs.config", "config refresh fail", e);
        }
        if (refreshed) {
            notifyListeners();
            notifyOnMainThread();
        }
    }

    public final int getVersion() {
        return this.config != null ? this.config.version : 0;
    }

    public final Map<String, Object> getSdkConfig() {
        // Returns the live sdkConfig map itself, or an immutable empty map before any config
        // exists.
        return this.config != null ? this.config.sdkConfig : Collections.emptyMap();
    }

    public final void notifyOnMainThread() {
        // A new main-looper Handler is made on each call; the task runs later, after this method
        // returns.
        new Handler(Looper.getMainLooper()).post(new ConfigNotifyTask(this));
    }
}
