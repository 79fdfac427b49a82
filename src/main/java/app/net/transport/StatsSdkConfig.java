/*
 * Supplies the environment the statistics SDK runs in, built from an SdkConfig: common parameters,
 * keys, cache directory, upload address, encryption and upload transport. Uploads go through an
 * HttpUploadAdapter. Debug mode changes the app key, turns off payload encryption and picks the
 * debug log host. initialize blocks until the StatsSdk connection check reports, then sets debug
 * mode and log level. isReady registers the categories that reporters post to, such as the comment
 * dialog's video page event.
 */
package app.net.transport;

import android.os.Build;
import android.text.TextUtils;

import app.main.base.util.FileUtils;
import app.util3.LogUtils2;
import app.stats.StatsReporter;
import app.stats.config.Config2;
import app.stats.env.AppEnv;
import app.stats.env.UploadResponse;
import app.stat.util.AesHelper;

import com.uc.base.wa.component.WaStatService;
import com.uc.dorrerix.DorreRixEnv;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class StatsSdkConfig extends AppEnv {
    /**
     * Parameters attached to every report; seeded in the constructor and extended by
     * putCommonParam.
     */
    public HashMap<String, String> commonParams = new HashMap<>();

    public SdkConfig config;
    public HttpUploadAdapter uploadAdapter;

    public StatsSdkConfig(SdkConfig config) {
        // The adapter's own app id and key are left null.
        this.uploadAdapter = new HttpUploadAdapter(null, null);
        this.config = config;
        this.commonParams.put("", config.getUtdid());
        this.commonParams.put("", config.getDeviceId());
        this.commonParams.put("", Build.VERSION.RELEASE);
        this.commonParams.put("", Build.BRAND);
        this.commonParams.put("", config.getChannel());
        this.commonParams.put("", config.getAppVersion());
    }

    public void putCommonParam(String key, String value) {
        // Null or empty keys are ignored, but a null value is still stored, since HashMap accepts
        // it.
        if (!TextUtils.isEmpty(key)) {
            commonParams.put(key, value);
        }
    }

    @Override
    public String getAppKey() {
        // In debug mode the fixed string here is used instead of the configured key.
        return this.config.isDebug() ? " " : this.config.getAppKey();
    }

    @Override
    public byte[] getSignKey() {
        return this.config.getSignKey();
    }

    @Override
    public HashMap<String, String> getCommonParams() {
        // Returns the live map, so later putCommonParam calls show up in it.
        return commonParams;
    }

    @Override
    public void initialize() {
        // blocks until the connection check reports its result
        runBlocking(() -> {
            Semaphore sem = new Semaphore(0);
            // A one-element array carries the result out of the callback, because the lambda can
            // only capture effectively final locals.
            final boolean[] result = new boolean[1];
            StatsSdk.addCallback((success, con) -> {
                result[0] = success;
                sem.release();
            });

            try {
                sem.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result[0];
        });
        setDebugMode(config.isDebug());
        setLogLevel(2);
    }

    @Override
    public String getCacheDir() {
        return FileUtils.getExternalCacheDir(getContext());
    }

    @Override
    public String[] getUploadUrls() {
        // Builds exactly one URL from the log host rule and appends the collect path with a
        // trailing question mark.
        return new String[]{"http://" + (this.config.getLogHost() != null ? this.config.getLogHost() : this.config.isDebug() ? "log-pre.example" : "log.example") + "/collect?"};
    }

    @Override
    public void isReady() {
        StatsReporter.init(config.getAppId());
        // CommentSubmitCallback sends its events to the "videopage" category registered below.
        // Each category gets its own Config2(5).
        StatsReporter.registerCategory("hotfeed", new Config2(5));
        StatsReporter.registerCategory("topicfeed", new Config2(5));
        StatsReporter.registerCategory("videopage", new Config2(5));
    }

    @Override
    public UploadResult upload(String url, byte[] data) {
        // Adapter failures arrive as a response with a null body rather than as an exception.
        DorreRixEnv.Builder.Response response = this.uploadAdapter.send(url, data);
        UploadResponse.Result result = new UploadResponse.Result();
        result.response = response;
        return result;
    }

    @Override
    public String generateUuid() {
        return UUID.randomUUID().toString();
    }

    @Override
    public byte[] encryptBytes(byte[] plainText) {
        // Debug mode passes bytes through unchanged; otherwise AES with the configured encrypt key
        // is used. decryptBytes mirrors this, so data must be read back in the same mode it was
        // written.
        return this.config.isDebug() ? plainText : AesHelper.encrypt(plainText, this.config.getEncryptKey());
    }

    @Override
    public byte[] decryptBytes(byte[] encryptedBytes) {
        return this.config.isDebug() ? encryptedBytes : AesHelper.decrypt(encryptedBytes, this.config.getEncryptKey());
    }

    @Override
    public void onFatalError(String msg) {
        LogUtils2.error("" + msg);
        // Throws an Error, so a fatal SDK report never returns to its caller.
        throw new Error(msg);
    }

    @Override
    public Class<? extends WaStatService> getWaStatServiceClass() {
        return null;
    }

}
