/*
 * Holds the reporting environment: static fields keep the current host subclass, the application
 * context, the report mode and an error code, all set up by init. Subclasses override hooks for
 * the app key, cache dir, upload URLs, common params and encryption, and must implement upload.
 * getMode returns 0 until init stores an instance, and the base flush asks StatsReporter for a
 * forced upload.
 */
package app.stats.env;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.stats.StatsReporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 统计环境：宿主通过子类提供 appKey、缓存目录、上传地址、加解密和上传实现。
 * 静态部分保存当前环境、上下文和上报模式（1 本地缓存 + DorreRix，2 仅 DorreRix，3 仅本地）。
 */
public abstract class AppEnv {

    public static Context sContext;
    public static AppEnv sInstance;
    public static int sMode = 1;
    public static boolean sStatsEnabled;
    public static int sErrorCode;

    public boolean debugMode;
    public int logLevel;
    public String token;

    /**
     * 上传结果，isSuccess 为 true 表示服务器已接收。
     */
    public abstract static class UploadResult {
        public abstract boolean isSuccess();
    }

    public static void init(Application application, AppEnv env) {
        init(application, env, true);
    }

    /**
     * @param local true：事件先写入本地缓存再交给 DorreRix（模式 1）；false：只交给 DorreRix（模式 2）
     */
    public static void init(Application application, AppEnv env, boolean local) {
        sContext = application;
        sInstance = env;
        // init picks only mode 1 or mode 2.
        sMode = local ? 1 : 2;
        // initialize runs before isReady, and both run after the static fields are set, so these
        // hooks can already use getContext and getInstance.
        env.initialize();
        env.isReady();
    }

    /**
     * init 之前没有环境：getMode() 为 0，上报被丢弃。
     */
    public static void ensureInitialized() {
        // Only an instance without a context throws; before any init both are null and this
        // passes.
        if (sInstance != null && sContext == null) {
            throw new IllegalStateException("AppEnv without context");
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static AppEnv getInstance() {
        return sInstance;
    }

    public static int getMode() {
        return sInstance == null ? 0 : sMode;
    }

    public static void setStatsEnabled(boolean enabled) {
        sStatsEnabled = enabled;
    }

    public static int getErrorCode() {
        return sErrorCode;
    }

    public static void setErrorCode(int errorCode) {
        sErrorCode = errorCode;
    }

    public static String getNetworkType() {
        if (sContext == null) {
            return "0";
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No manager, no active network or no connection all give "0"; any connected network that
        // is not Wi-Fi counts as "mobile".
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 在当前线程执行并返回结果，异常按失败处理。
     */
    public boolean runBlocking(Callable<Boolean> task) {
        try {
            Boolean result = task.call();
            // A null result counts as false, and so does any Exception, which is logged rather
            // than rethrown; an Error still propagates.
            return result != null && result;
        } catch (Exception e) {
            logWarning("runBlocking: " + e);
            return false;
        }
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public void logWarning(String msg) {
        Log.w("AppEnv", msg);
    }

    /** 定时上传：按周期上传缓存。 */
    public boolean isTimed() {
        return true;
    }

    /** 配额上传：按流量配额计算上传周期。 */
    public boolean isQuota() {
        return false;
    }

    public boolean isEnabled() {
        return sStatsEnabled;
    }

    public boolean isDebug() {
        return debugMode;
    }

    public String getAppVersion() {
        return null;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public byte[] readFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The array is sized from file.length() up front, and the loop repeats read because
            // one call may return fewer bytes, stopping at end of stream; any failure, such as a
            // missing file, returns null.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** 立即上传缓存的事件（强制，不受周期限制）。 */
    public void flush() {
        // No progress listener is passed, so callers of flush get no completion signal.
        StatsReporter.logEvent(1, 1, (StatsReporter.ProgressListener) null);
    }

    public void reset() {
        // Only the static error code is cleared; debug mode, log level and token keep their
        // values.
        sErrorCode = 0;
    }

    public String getAppKey() {
        return null;
    }

    public byte[] getSignKey() {
        return null;
    }

    public HashMap<String, String> getCommonParams() {
        // The base returns a new empty map on every call, so EventContext.fill and Sink.COMMON add
        // nothing unless a subclass overrides this.
        return new HashMap<String, String>();
    }

    public void initialize() {
    }

    public String getCacheDir() {
        return sContext == null ? null : sContext.getCacheDir().getAbsolutePath();
    }

    public String[] getUploadUrls() {
        return new String[0];
    }

    /** 环境就绪后调用，子类在此注册分类。 */
    public void isReady() {
    }

    public abstract UploadResult upload(String url, byte[] data);

    public String generateUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    public byte[] encryptBytes(byte[] plainText) {
        // Both defaults return the input array itself, so decryptBytes(encryptBytes(x)) is x.
        return plainText;
    }

    public byte[] decryptBytes(byte[] encryptedBytes) {
        return encryptedBytes;
    }

    public void onFatalError(String msg) {
        // It throws an Error rather than an Exception, so runBlocking's catch does not absorb it.
        throw new Error(msg);
    }

    public Class<? extends IntentService> getWaStatServiceClass() {
        return null;
    }
}
