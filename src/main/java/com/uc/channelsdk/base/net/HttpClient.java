/*
 * Sends one HttpRequest over HttpURLConnection with 15-second connect and read timeouts and writes
 * a POST body as UTF-8 JSON. It then reads the whole response stream and returns the status with
 * the UTF-8 text. Each call opens its own connection and disconnects it before returning.
 */
package com.uc.channelsdk.base.net;

import com.uc.channelsdk.base.util.LogUtil2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP for the SDK; call it off the main thread. Returns null when the call fails.
 */
public final class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    public static HttpResponse execute(HttpRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (request.method == HttpRequest.POST) {
                // A null body is sent as an empty one, so the POST still carries a content length
                // of 0.
                byte[] body = (request.body == null ? "" : request.body).getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, because getInputStream
            // throws for them.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // getErrorStream can return null; the response then has an empty body.
            if (in != null) {
                try (InputStream is = in) {
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = is.read(chunk)) > 0) {
                        buf.write(chunk, 0, n);
                    }
                }
            }
            return new HttpResponse(code, new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure, from a bad URL to a timeout, is logged and becomes a null response,
            // which TaskExecutor2 counts as a failed try.
            LogUtil2.errorWithException("ChannelSDK", "http request failed: " + request.url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
