/*
 * Stand-in for the Aliyun VOD short-video upload SDK (VODSVideoUploadClientImpl). With the STS
 * credentials of the session it calls the VOD API (signed GET, CreateUploadImage then
 * CreateUploadVideo) at the endpoint the app sets with setVodEndpoint, and uploads the cover and
 * the video through the OSS SDK to the address and credentials that the API returns. An expired
 * token asks the app for a new one (onSTSTokenExpried) and the upload resumes on refreshSTSToken.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private static String vodEndpoint = "https://vod.cn-shanghai.aliyuncs.com";

    private final Context context;
    private volatile VodSessionCreateInfo info;
    private volatile VODSVideoUploadCallback callback;
    private volatile boolean canceled;
    private volatile boolean waitingToken;
    private String ak, sk, token;
    private String imageUrl;

    public VODSVideoUploadClientImpl(Context context) {
        this.context = context;
    }

    /** The VOD API endpoint (a base URL); the app's settings point it at the service to use. */
    public static void setVodEndpoint(String endpoint) {
        vodEndpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
    }

    @Override
    public void init() {
        canceled = false;
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        this.info = info;
        this.callback = callback;
        this.ak = info.getAccessKeyId();
        this.sk = info.getAccessKeySecret();
        this.token = info.getSecurityToken();
        this.imageUrl = null;
        this.canceled = false;
        start();
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiredTime) {
        ak = accessKeyId;
        sk = accessKeySecret;
        token = securityToken;
        if (waitingToken && info != null && !canceled) {
            waitingToken = false;
            callback.onUploadRetryResume();
            start();
        }
    }

    @Override
    public void cancel() {
        // In this stub cancel only raises a flag that run and the progress callback check, so an
        // OSS request already under way runs to its end with its callbacks held back, whereas the
        // SDK's cancel stops the upload itself.
        canceled = true;
    }

    private void start() {
        new Thread(this::run, "vod-upload").start();
    }

    private void run() {
        VodSessionCreateInfo s = info;
        VODSVideoUploadCallback cb = callback;
        try {
            if (imageUrl == null) {
                Map<String, String> p = new TreeMap<>();
                p.put("ImageType", "cover");
                p.put("ImageExt", ext(s.getImagePath(), "jpg"));
                JSONObject img = callVod("CreateUploadImage", p);
                uploadToOss(img, s.getImagePath(), s, false, cb);
                imageUrl = img.optString("ImageURL");
            }
            if (canceled) {
                return;
            }
            SvideoInfo v = s.getSvideoInfo();
            Map<String, String> p = new TreeMap<>();
            p.put("Title", v != null && v.getTitle() != null ? v.getTitle() : "");
            p.put("FileName", new File(s.getVideoPath()).getName());
            if (v != null && v.getDesc() != null) {
                p.put("Description", v.getDesc());
            }
            if (v != null && v.getCateId() != null) {
                p.put("CateId", String.valueOf(v.getCateId()));
            }
            p.put("CoverURL", imageUrl);
            if (s.isTranscode() && s.getTemplateGroupId() != null) {
                p.put("TemplateGroupId", s.getTemplateGroupId());
            }
            JSONObject video = callVod("CreateUploadVideo", p);
            uploadToOss(video, s.getVideoPath(), s, true, cb);
            if (!canceled) {
                cb.onUploadSucceed(video.optString("VideoId"), imageUrl);
            }
        } catch (VodException e) {
            if (canceled) {
                return;
            }
            if (e.code.startsWith("InvalidSecurityToken") || e.code.equals("SecurityTokenExpired")) {
                waitingToken = true;
                cb.onSTSTokenExpried();
            } else {
                cb.onUploadFailed(e.code, e.getMessage());
            }
        } catch (Exception e) {
            if (!canceled) {
                cb.onUploadFailed("UploadError", String.valueOf(e.getMessage()));
            }
        }
    }

    private void uploadToOss(JSONObject created, String path, VodSessionCreateInfo s, boolean progress,
                             final VODSVideoUploadCallback cb) throws Exception {
        JSONObject address = new JSONObject(new String(Base64.decode(created.getString("UploadAddress"), Base64.DEFAULT), "UTF-8"));
        JSONObject auth = new JSONObject(new String(Base64.decode(created.getString("UploadAuth"), Base64.DEFAULT), "UTF-8"));
        ClientConfiguration conf = new ClientConfiguration();
        VodHttpClientConfig http = s.getVodHttpClientConfig();
        if (http != null) {
            conf.setMaxErrorRetry(http.getMaxRetryCount());
            conf.setConnectionTimeout(http.getConnectionTimeout());
            conf.setSocketTimeout(http.getSocketTimeout());
        }
        OSS oss = new OSSClient(context, address.getString("Endpoint"),
                new OSSStsTokenCredentialProvider(auth.getString("AccessKeyId"), auth.getString("AccessKeySecret"),
                        auth.getString("SecurityToken")), conf);
        String bucket = address.getString("Bucket");
        String object = address.getString("FileName");
        try {
            if (progress) {
                ResumableUploadRequest req = new ResumableUploadRequest(bucket, object, path);
                req.setPartSize(s.getPartSize());
                req.setProgressCallback((r, current, total) -> {
                    if (!canceled) {
                        cb.onUploadProgress(current, total);
                    }
                });
                oss.resumableUpload(req);
            } else {
                oss.putObject(new PutObjectRequest(bucket, object, path));
            }
        } catch (ServiceException e) {
            throw new VodException(e.getErrorCode(), e.getRawMessage());
        }
    }

    private JSONObject callVod(String action, Map<String, String> params) throws Exception {
        Map<String, String> all = new TreeMap<>(params);
        all.put("Action", action);
        all.put("Format", "JSON");
        all.put("Version", "2017-03-21");
        all.put("AccessKeyId", ak);
        all.put("SecurityToken", token);
        all.put("SignatureMethod", "HMAC-SHA1");
        all.put("SignatureVersion", "1.0");
        all.put("SignatureNonce", UUID.randomUUID().toString());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(new SimpleTimeZone(0, "GMT"));
        all.put("Timestamp", f.format(new Date()));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String toSign = "GET&" + encode("/") + "&" + encode(query.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((sk + "&").getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
        URL url = new URL(vodEndpoint + "/?" + query + "&Signature=" + encode(signature));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        JSONObject json = new JSONObject(out.size() == 0 ? "{}" : out.toString("UTF-8"));
        if (code >= 400 || json.has("Code")) {
            throw new VodException(json.optString("Code", "HTTP" + code), json.optString("Message"));
        }
        return json;
    }

    private static String ext(String path, String def) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1) : def;
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8")
                .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static class VodException extends Exception {
        final String code;

        VodException(String code, String message) {
            super(message);
            this.code = code == null ? "" : code;
        }
    }
}
