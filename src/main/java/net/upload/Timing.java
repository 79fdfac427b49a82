/*
 * Sends the buffered analytics in one upload attempt under a class-wide lock. Data left in the
 * sending file by an earlier attempt is read first, then the active and other cache files are
 * appended and deleted. The total is saved back to the sending file before anything goes on the
 * network. The bytes get a header line of uuid, app key and common params, are gzipped and
 * encrypted, and each upload URL is tried until one succeeds. The outcome updates the FeatureFlags
 * counters and the error code, and goes to callback.onResult with the sending file.
 */
package net.upload;

import app.local.LocalAnalytics;
import app.stats.StatsReporter;
import app.stats.config.FeatureFlags;
import app.stats.env.AppEnv;
import app.stats.util.Utils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 上传缓存文件：合并各缓存类型的文件，加上公共头，gzip 后加密，依次尝试上传地址。
 */
public class Timing {
    public static long offset;
    public static long lastSent;
    public static long period;
    public static final Object LOCK = new Object();

    public static void setOffset(long value) {
        offset = value;
    }

    public static long getLastSent() {
        return lastSent;
    }

    /**
     * @return true 表示已尝试上传（结果经 callback 返回）
     */
    public static boolean send(boolean timed, boolean quota, long quotaTime, boolean wifiAssert, String activeName,
                               ArrayList<String> otherNames, boolean assertWifi,
                               StatsReporter.FileUploadListener<File> callback) {
        AppEnv env = AppEnv.getInstance();
        period = quotaTime;
        // Serialises sends so two calls never merge and delete the same cache files at once.
        synchronized (LOCK) {
            LocalAnalytics.flushPending();
            File dir = new File(env.getCacheDir());
            File sending = new File(dir, "wa_sending.log");
            List<String> names = new ArrayList<String>();
            names.add(activeName);
            names.addAll(otherNames);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try {
                // 上次失败留下的数据先发
                if (sending.exists()) {
                    byte[] old = env.readFile(sending);
                    if (old != null) {
                        raw.write(old);
                    }
                }
                // Reads and deletes the cache files while holding LocalAnalytics.LOCK, after
                // flushPending above.
                synchronized (LocalAnalytics.LOCK) {
                    for (String name : names) {
                        File f = new File(dir, name);
                        if (f.exists()) {
                            byte[] data = env.readFile(f);
                            if (data != null) {
                                raw.write(data);
                            }
                            f.delete();
                        }
                    }
                }
                // Persists the merged bytes before upload, so if the attempt fails the next send
                // reads them back from this file first.
                try (FileOutputStream out = new FileOutputStream(sending)) {
                    raw.writeTo(out);
                }
            } catch (Exception e) {
                Utils2.putAssert("sv_upex", e.getClass().getSimpleName());
                FeatureFlags.setLastAttempt(System.currentTimeMillis());
                // Local read or write failure: reports code 3 with no sizes and returns false, as
                // only the two preparation failures do.
                callback.onResult(3, 0, 0f, sending);
                return false;
            }
            // Nothing buffered: the empty sending file is removed and code 0 is reported with size
            // 0.
            if (raw.size() == 0) {
                sending.delete();
                callback.onResult(0, 0, 0f, sending);
                return true;
            }

            byte[] packed;
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Header fields are separated by backticks, e.g. uuid=...`app=key`k=v, and end
                // with a newline before the raw records; common entries with an empty key or null
                // value are skipped.
                StringBuilder head = new StringBuilder("uuid=").append(env.generateUuid());
                if (env.getAppKey() != null) {
                    head.append("`app=").append(env.getAppKey());
                }
                Map<String, String> common = env.getCommonParams();
                if (common != null) {
                    for (Map.Entry<String, String> e : common.entrySet()) {
                        if (e.getKey() != null && e.getKey().length() > 0 && e.getValue() != null) {
                            head.append('`').append(LocalAnalytics.escape(e.getKey())).append('=')
                                    .append(LocalAnalytics.escape(e.getValue()));
                        }
                    }
                }
                head.append('\n');
                // Header and data go into one gzip stream; closing it in try-with-resources writes
                // the trailer before body is read.
                try (GZIPOutputStream gz = new GZIPOutputStream(body)) {
                    gz.write(head.toString().getBytes("UTF-8"));
                    raw.writeTo(gz);
                }
                packed = env.encryptBytes(body.toByteArray());
                // A null from encryption is treated like any other packing failure, so the caller
                // gets code 3.
                if (packed == null) {
                    throw new java.io.IOException("encrypt failed");
                }
            } catch (Exception e) {
                Utils2.putAssert("sv_upex", e.getClass().getSimpleName());
                FeatureFlags.setLastAttempt(System.currentTimeMillis());
                callback.onResult(3, 0, 0f, sending);
                return false;
            }

            long now = System.currentTimeMillis();
            boolean ok = false;
            String[] urls = env.getUploadUrls();
            if (urls != null) {
                // URLs are tried in order; an exception or an unsuccessful result moves on to the
                // next, and the first success stops the loop.
                for (String url : urls) {
                    try {
                        AppEnv.UploadResult result = env.upload(url, packed);
                        if (result != null && result.isSuccess()) {
                            ok = true;
                            break;
                        }
                    } catch (Throwable e) {
                        Utils2.putAssert("sv_upex", e.getClass().getSimpleName());
                    }
                }
            }
            if (ok) {
                lastSent = now;
                FeatureFlags.setLastUpload(now);
                FeatureFlags.setFailCount(0);
                AppEnv.setErrorCode(0);
                // The third argument is packed size over raw size, e.g. 300 bytes sent for 1000
                // buffered gives 0.3.
                callback.onResult(0, raw.size(), packed.length / (float) raw.size(), sending);
            } else {
                FeatureFlags.setLastAttempt(now);
                // Each attempt where every URL fails adds one to the stored fail count; a success
                // resets it to 0.
                FeatureFlags.setFailCount(FeatureFlags.getFailCount() + 1);
                AppEnv.setErrorCode(2);
                callback.onResult(2, 0, 0f, sending);
            }
            // true here means an upload was attempted, whatever its outcome.
            return true;
        }
    }
}
