/*
 * Stores strings, JSON objects and bitmaps on disk as one file per key, in the app cache directory
 * under ACache and then the cache name, with one shared instance per directory. Each put turns its
 * value into bytes and hands them to write, and each get reads the bytes back through read and
 * decodes them. Putting a null value deletes the key instead of writing it. The static get is
 * synchronized on the class and write and read on the instance, so threads asking for the same
 * name share one object whose file access is serialized. I/O errors are logged rather than thrown,
 * and a failed read looks the same as a missing key.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 按名称（一般是用户 ucid）分目录的磁盘缓存：每个 key 一个文件，放在 cacheDir/ACache/名称 下
 */
public class ACache {
    private static final String TAG = "ACache";
    /**
     * Keyed by the directory's absolute path; entries are only ever added, so every call for one
     * name gets the same object.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 同一名称返回同一实例；名称为空时用 "default"
     */
    public static synchronized ACache get(Context context, String cacheName) {
        // A null or empty name falls back to "default", so get(ctx, null), get(ctx, "") and
        // get(ctx, "default") all share one directory and one instance.
        String name = TextUtils.isEmpty(cacheName) ? "default" : cacheName;
        File dir = new File(new File(context.getCacheDir(), "ACache"), name);
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // A null value means "no entry": the file is deleted, so a later getAsString returns null
        // rather than stale text.
        if (value == null) {
            remove(key);
            return;
        }
        // UTF-8 here matches the UTF-8 decoding in getAsString, so text round-trips exactly.
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, JSONObject value) {
        put(key, value == null ? null : value.toString());
    }

    public void put(String key, Bitmap value) {
        if (value == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the stored bytes hold the full image whatever the quality argument.
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    /**
     * 没有缓存时返回 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * 没有缓存或内容不是 JSON 对象时返回 null
     */
    public JSONObject getJson(String key) {
        String value = getAsString(key);
        if (value == null) {
            return null;
        }
        try {
            // Text that is not a JSON object, such as an array "[1]" or plain words, throws
            // JSONException and yields null.
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key or the delete did not succeed.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        // The file name is the decimal String.hashCode of the key; for example, key "a" is stored
        // in a file named 97.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] data) {
        // The directory is created on the first write, not in the constructor; if it cannot be
        // made, the value is dropped with a warning.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.w(TAG, "cannot create " + cacheDir);
            return;
        }
        // FileOutputStream replaces any earlier content, so a shorter new value leaves no old tail
        // behind.
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "write " + key + " failed", e);
        }
    }

    /**
     * Synchronized with write on the same instance, so a read on one thread cannot see a file that
     * another thread is halfway through writing.
     */
    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1; a 10000-byte file takes three
            // reads.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "read " + key + " failed", e);
            return null;
        }
    }
}
