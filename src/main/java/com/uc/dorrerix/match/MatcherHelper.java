/*
 * Caches and applies matcher configuration pushed in server responses, and supplies a persistent
 * device id. handleResponse parses a backtick-separated key=value reply, reduces it to retcode and
 * retmsg for the caller, and hands the body to decodeBody (Base64, optional decryption, optional
 * gzip). When the decoded config's vid beats the current one, saveCache stores it through
 * nativeSave behind a 10-byte header. loadCachedData reads that header back and records the stored
 * vid in the env's runtime state, which loadConfig and getVid build on. Cache and device-id work
 * share one lock on the class, and a background HandlerThread's Handler is exposed for callers.
 */
package com.uc.dorrerix.match;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.uc.dorrerix.DorreRixEnv;

import d.x.d.io.IoUtils;
import dorrerix.loader.NativeLoader;
import dorrerix.matcher.ConfigMatcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MatcherHelper {
    /**
     * Static initializers run in textual order, so this thread exists before the static block
     * below starts it.
     */
    public static HandlerThread sHandlerThread = new HandlerThread("dws_matcher");
    public static Handler handler;
    /**
     * Shared by every env: counts consecutive responses whose body is non-empty and is reset by
     * any response without one.
     */
    public static int failCount = 0;
    /**
     * Volatile so getDeviceId can return an already resolved id without taking the lock.
     */
    public static volatile String deviceId = null;

    @Nullable
    public static String getVid(String key) {
        DorreRixEnv dorreRixEnv = DorreRixEnv.getInstance(key);
        // A vid of -1 marks that no cache has been read yet; loadCachedData replaces it, storing 0
        // when nothing usable is found, so a missing cache is handed 0 here rather than -1.
        if (dorreRixEnv.getRuntimeStates().getVid() == -1) {
            loadCachedData(dorreRixEnv);
        }

        return dorreRixEnv.getRuntimeStates().getVid() == -1 ? null : String.valueOf(
            dorreRixEnv.getRuntimeStates().getVid());
    }

    static {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        sHandlerThread.start();
        handler = new Handler(sHandlerThread.getLooper());
    }

    public static Handler getHandler() {
        return handler;
    }

    public static String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }

        File uFile;
        synchronized (MatcherHelper.class) {
            // Re-checked under the lock so two threads racing past the unlocked check resolve the
            // id only once.
            if (deviceId != null) {
                return deviceId;
            }

            ContextWrapper application = DorreRixEnv.getDefaultGlobalConfig().getApplication();
            String path = application.getApplicationInfo().dataDir + "/" +
                          DorreRixEnv.getDefaultGlobalConfig().getRootDirName() + "/gcfg";

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The id lives in dataDir/<root dir name>/gcfg/u; only its first line is read.
            uFile = new File(dir + "/u");

            if (uFile.exists()) {
                BufferedReader bufferedReader = null;

                try {
                    bufferedReader = new BufferedReader(new FileReader(uFile));
                    deviceId = bufferedReader.readLine();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A non-empty stored id is returned as is, without rewriting the file.
            if (deviceId != null && deviceId.length() > 0) {
                return deviceId;
            }

            // Fallback order when nothing was stored: the system ANDROID_ID, then a random UUID.
            if (deviceId == null) {
                try {
                    deviceId = Settings.Secure.getString(application.getContentResolver(),
                                                         Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }

            if (deviceId == null) {
                deviceId = android.os.Process.myPid() + "" +
                           android.os.Process.myTid() + "" + System.currentTimeMillis();
            }
        }

        // Reached only when the file gave no non-empty id, so the newly chosen id is persisted for
        // the next run; this write happens outside the lock.
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(uFile));
            bufferedWriter.write(deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return deviceId;
    }

    @Nullable
    public static ConfigMatcher loadConfig(DorreRixEnv dorreRixEnv, String appName,
                                           String gaid, boolean fixVerC)
        throws JSONException {
        JSONObject jsonObject = null;
        byte[] bytes = loadCachedData(dorreRixEnv);
        if (bytes != null) {
            // Skips the 10-byte header written by saveCache so only the JSON payload is parsed.
            jsonObject = new JSONObject(new String(bytes, 10, bytes.length - 10));
        }

        // Without a cache, the env's app key string is parsed as the JSON config instead.
        if (jsonObject == null) {
            String appKey = dorreRixEnv.getAppKey();
            if (appKey == null) {
                return null;
            }

            jsonObject = new JSONObject(appKey);
        }

        return new ConfigMatcher(appName, gaid, fixVerC, jsonObject);
    }

    /**
     * Both native calls are passed 10 as the header length, matching the header that saveCache
     * builds.
     */
    public static native byte[] nativeLoad(String instanceName, int headerLength);

    public static native boolean nativeSave(String instanceName, byte[] data, int headerLength);

    @Nullable
    public static byte[] loadCachedData(@Nullable DorreRixEnv dorreRixEnv) {
        if (dorreRixEnv == null) {
            return null;
        }

        // Same lock as saveCache, so a read never interleaves with a write of the cache.
        synchronized (MatcherHelper.class) {
            // Starts from the current vid; the finally block writes whatever ends up here back to
            // the runtime state.
            int vid = dorreRixEnv.getRuntimeStates().getVid();
            try {
                NativeLoader.ensureLoaded();
                if (!NativeLoader.isLoaded()) {
                    return null;
                }

                byte[] stored = nativeLoad(dorreRixEnv.getInstanceName(), 10);
                // Anything shorter than the header cannot carry a vid.
                if (stored == null || stored.length < 10) {
                    return null;
                }

                // Header: "hcfg", encode version, proto version, big-endian vid
                if (stored[0] == 'h' || stored[1] == 'c' || stored[2] == 'f' || stored[3] == 'g') {
                    // Stored data is accepted only if its encode version is not newer than this
                    // env's and its proto version is at most 1.
                    if (stored[4] <= dorreRixEnv.getEncodeVer()) {
                        if (stored[5] <= 1) {
                            // Rebuilds the vid from bytes 6 to 9, for example 0,0,1,2 gives 258;
                            // masking undoes sign extension of the byte values.
                            vid = ((stored[6] << 24) & -16777216) | ((stored[7] << 16) & 16711680) |
                                  ((stored[8] << 8) & 65280) | (stored[9] & 255);
                            return stored;
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            } finally {
                // Runs on every exit, including exceptions, turning -1 into 0 so callers that
                // check for -1 do not try to load again.
                if (vid == -1) {
                    vid = 0;
                }
                dorreRixEnv.getRuntimeStates().setVid(vid);
            }
        }
    }

    @Nullable
    public static byte[] handleResponse(String key, @Nullable byte[] data) {
        if (data == null) {
            return data;
        }

        DorreRixEnv dorreRixEnv = DorreRixEnv.getInstance(key);
        if (dorreRixEnv == null) {
            return data;
        }

        // The current vid must be known before comparing it with a newly received one further
        // down.
        if (dorreRixEnv.getRuntimeStates().getVid() == -1) {
            loadCachedData(dorreRixEnv);
        }

        String response;
        try {
            // A reply that cannot be decoded as text is handed back untouched.
            response = new String(data, "UTF-8");
        } catch (Throwable e) {
            return data;
        }

        String retcode = null;
        String retmsg = null;
        String proto_ver = null;
        String rsp_zip = null;
        String rsp_enc = null;
        String body = null;

        // For "retcode=0`retmsg=ok`proto_ver=1`body=abc=", each piece splits at its first '=', so
        // body keeps its trailing "=" padding; a repeated key overwrites the earlier value.
        for (String keyValue : response.split("`")) {
            int indexOf = keyValue.indexOf("=");
            if (indexOf == -1) {
                continue;
            }

            String keyName = keyValue.substring(0, indexOf);
            String value = keyValue.substring(indexOf + 1);
            // Unknown keys leave field at -1, which matches no case below and is ignored.
            int field = -1;
            switch (keyName) {
                case "rsp_zip":
                    field = 3;
                    break;
                case "retmsg":
                    field = 1;
                    break;
                case "proto_ver":
                    field = 2;
                    break;
                case "body":
                    field = 5;
                    break;
                case "retcode":
                    field = 0;
                    break;
                case "rsp_enc":
                    field = 4;
                    break;
            }

            switch (field) {
                case 0:
                    retcode = value;
                    break;
                case 1:
                    retmsg = value;
                    break;
                case 2:
                    proto_ver = value;
                    break;
                case 3:
                    rsp_zip = value;
                    break;
                case 4:
                    rsp_enc = value;
                    break;
                case 5:
                    body = value;
                    break;
            }
        }

        try {
            // From here the caller sees only retcode and retmsg; a missing one is written as the
            // text "null".
            data = ("retcode=" + retcode + "`retmsg=" + retmsg).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        if (proto_ver == null) {
            return data;
        }

        // A non-numeric proto_ver leaves ver at 0, which is turned away by the ver check below.
        int ver = 0;
        try {
            ver = Integer.valueOf(proto_ver);
        } catch (Throwable e) {
        }

        if (body != null && body.length() != 0) {
            failCount++;
        } else {
            failCount = 0;
        }

        // Reports once, exactly at the 15th consecutive response with a body; from then on bodies
        // are not applied until a response without a body resets the count.
        if (failCount >= 15) {
            if (failCount == 15) {
                DorreRixEnv.InitBuilder.ErrorFilter errorFilter = DorreRixEnv.getDefaultGlobalConfig().getErrorFilter();
                if (errorFilter != null) {
                    errorFilter.accept(new Throwable("update matcher too many times !"));
                }
            }
            return data;
        }

        if (ver != 1) {
            return data;
        }

        byte[] decoded = decodeBody(dorreRixEnv, body, rsp_enc, rsp_zip);
        if (decoded != null) {
            int newVid = parseVid(decoded);
            // Only a strictly newer vid is saved; an equal or older config is dropped.
            if (newVid > dorreRixEnv.getRuntimeStates().getVid()) {
                saveCache(dorreRixEnv, decoded, newVid, ver);
            }
        }

        return data;
    }

    /**
     * Returns hit.vid from the JSON, for example {"hit":{"vid":7}} gives 7, and 0 when the text is
     * not JSON or has no hit object.
     */
    public static int parseVid(byte[] data) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(data, "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (json == null) {
            return 0;
        }

        JSONObject hit = json.optJSONObject("hit");
        if (hit == null) {
            return 0;
        }
        return hit.optInt("vid", 0);
    }

    @Nullable
    public static byte[] decodeBody(DorreRixEnv dorreRixEnv, @Nullable String encodedBody,
                                    @Nullable String encryptType, @Nullable String zipType) {
        if (encodedBody == null) {
            return null;
        }

        byte[] decoded;
        try {
            // Uses the URL-safe alphabet, so the body carries '-' and '_' rather than '+' and '/'.
            decoded = Base64.decode(encodedBody, Base64.URL_SAFE);
        } catch (Throwable e) {
            return null;
        }

        DorreRixEnv.Builder.Encryptor encryptor = dorreRixEnv.getEncryptor();
        // A body with no encryption type is passed on as decoded; a named type must equal the env
        // encryptor's type, else the body is rejected.
        if (encryptType != null) {
            if (!encryptType.equals(encryptor.getEncryptType())) {
                return null;
            }

            DorreRixEnv.Builder.EncryptResult result = encryptor.decrypt(decoded);
            if (result == null) {
                return null;
            }

            decoded = result.data;
            if (decoded == null || decoded.length == 0) {
                return null;
            }
        }

        // With no zip type the bytes are returned as they are; any type other than gzip yields
        // null.
        if (zipType == null) {
            return decoded;
        }

        if (zipType.equals("gzip")) {
            decoded = IoUtils.gunzip(decoded);
            if (decoded == null) {
                return null;
            }
            return decoded;
        }

        return null;
    }

    /**
     * Prefixes data with the 10-byte header that loadCachedData checks and stores it through
     * nativeSave, under the class lock shared with loadCachedData.
     */
    public static void saveCache(DorreRixEnv dorreRixEnv, byte[] data, int vid, int verC) {
        if (dorreRixEnv == null) {
            return;
        }

        synchronized (MatcherHelper.class) {
            // Header: "hcfg", encode version, proto version, big-endian vid
            byte[] header = new byte[10];
            header[0] = 'h';
            header[1] = 'c';
            header[2] = 'f';
            header[3] = 'g';
            header[4] = dorreRixEnv.getEncodeVer();
            header[5] = (byte) verC;
            // The vid is written big-endian, so 258 becomes 0,0,1,2.
            header[6] = (byte) ((vid >> 24) & 255);
            header[7] = (byte) ((vid >> 16) & 255);
            header[8] = (byte) ((vid >> 8) & 255);
            header[9] = (byte) (vid & 255);

            byte[] payload = new byte[(header.length + data.length)];
            System.arraycopy(header, 0, payload, 0, header.length);
            System.arraycopy(data, 0, payload, header.length, data.length);

            // Without the native library nothing is stored and the runtime vid stays unchanged.
            NativeLoader.ensureLoaded();
            if (!NativeLoader.isLoaded()) {
                return;
            }
            // The runtime vid is advanced only after a successful save, so later comparisons match
            // what is actually stored.
            if (nativeSave(dorreRixEnv.getInstanceName(), payload, header.length)) {
                dorreRixEnv.getRuntimeStates().setVid(vid);
            }
        }
    }
}
