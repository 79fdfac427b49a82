/*
 * Reports analytics events as URL query strings sent to baseUrl + "/v2/collect". track forwards an
 * event with the fixed id "ad_sdk" to the nested sender. configure copies the context, app key,
 * base URL and enabled flag into that sender; until it runs, those fields are null and sending is
 * still enabled. send checks enabled, then posts a runnable that gathers DeviceInfo fields, merges
 * the caller's pairs over them, builds the URL with buildUrl and issues one request whose response
 * is only logged.
 */
package com.uc.channelsdk.base.business.stats;

import android.content.Context;

import com.uc.channelsdk.base.net.HttpClient;
import com.uc.channelsdk.base.net.HttpRequest;
import com.uc.channelsdk.base.net.HttpResponse;
import com.uc.channelsdk.base.thread.MainThreadPoster;
import com.uc.channelsdk.base.util.DeviceInfo;
import com.uc.channelsdk.base.util.LogUtil2;
import com.uc.channelsdk.base.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class StatsReporter {
    /**
     * Public and shared: configure mutates this instance, so the reporter and any other holder of
     * it see the same settings.
     */
    public StatsSender sender = new StatsSender();

    /**
     * eventId "ad_sdk" becomes st_name and event becomes st_tm in buildUrl. A null keyValues map
     * makes putAll throw inside the posted runnable, not here.
     */
    public void track(String event, HashMap<String, String> keyValues) {
        sender.send("ad_sdk", event, keyValues);
    }

    /**
     * Nothing is synchronized. Runnables already posted read appKey, context and baseUrl when they
     * run, so a later configure can change events that were queued before it.
     */
    public void configure(Context context, boolean enabled, String appKey, String baseUrl) {
        sender.enabled = enabled;
        sender.context = context;
        sender.appKey = appKey;
        sender.baseUrl = baseUrl;
    }

    public static final class StatsSender {
        public Context context;
        public String appKey;
        public String baseUrl;
        public boolean enabled = true;

        public StatsSender() {
        }

        /**
         * 发送统计消息
         *
         * @param eventId   事件id
         * @param eventName 事件名称
         * @param extended  扩展键值对
         */
        public void send(final String eventId, final String eventName, final HashMap<String, String> extended) {
            // The flag is read on the caller's thread at send time, so events posted before a
            // disable are still sent.
            if (!enabled) {
                return;
            }

            // Device lookups, URL building and the HTTP call all happen inside this runnable,
            // after send returns, on whatever thread MainThreadPoster uses for BACKGROUND.
            MainThreadPoster.post(MainThreadPoster.BACKGROUND,
                    new Runnable() {
                        @Override
                        public void run() {
                            // A fresh map for each event, so the caller's extended map is never
                            // modified.
                            HashMap<String, String> convertedValues = new HashMap<String, String>();
                            convertedValues.put("app_key", appKey);
                            // Each DeviceInfo getter caches its first result for the process. A
                            // null context yields null here, and imei is null without
                            // READ_PHONE_STATE; buildUrl drops such empty values.
                            convertedValues.put("and_id", DeviceInfo.getAndroidId(context));
                            convertedValues.put("imei", DeviceInfo.getImei(context));
                            convertedValues.put("mac", DeviceInfo.getMacAddress());
                            convertedValues.put("os_ver", String.valueOf(DeviceInfo.getSdkInt()));
                            convertedValues.put("pkg_nm", DeviceInfo.getPackageName(context));
                            convertedValues.put("pkg_ver_nm", DeviceInfo.getVersionName(context));
                            convertedValues.put("bd", DeviceInfo.getManufacturer());
                            convertedValues.put("ml", DeviceInfo.getModel());
                            convertedValues.put("sdk_type", "android");
                            convertedValues.put("sdk_ver", "1.3.1");
                            // Copied after the device fields, so a caller key such as "app_key" or
                            // "os_ver" replaces the collected value.
                            convertedValues.putAll(extended);
                            String url = buildUrl(eventId, eventName, convertedValues);
                            HttpRequest request = new HttpRequest(url, 0);
                            request.priority = 0;
                            LogUtil2.debug("EventHelper", "stat request url:" + url);
                            // No retry: a null response is only logged, and nothing is reported
                            // back to the caller.
                            HttpResponse response = HttpClient.execute(request);
                            if (response != null) {
                                LogUtil2.debug("EventHelper", "stat response code:" + response.code);
                            } else {
                                LogUtil2.debug("EventHelper", "Can't get response from server");
                            }
                        }
                    });
        }

        /**
         * eventId and eventName are appended without encoding, and keys are written raw. Only
         * values are URL-encoded, and HashMap order decides parameter order. Example: baseUrl "B",
         * eventId "ad_sdk", eventName "click" and {"ml":"a b"} give
         * "B/v2/collect?st_name=ad_sdk&st_tm=click&ml=a+b".
         */
        public String buildUrl(String eventId, String eventName, HashMap<String, String> extended) {
            String strURL = baseUrl + "/v2/collect";
            StringBuilder urlBuilder = new StringBuilder(strURL);
            urlBuilder.append("?st_name=").append(eventId).append("&st_tm=")
                    .append(eventName);
            for (Map.Entry<String, String> entry : extended.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Pairs whose key or value StringUtil.isEmpty reports as empty never reach the
                // query string.
                if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
                    continue;
                }

                // If encoding ever failed, the key would still be written, with an empty value.
                String encodeValue = "";
                try {
                    encodeValue = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil2.errorWithException("EventHelper", "generateUrl failed.", e);
                }
                urlBuilder.append("&").append(key).append("=").append(encodeValue);
            }
            return urlBuilder.toString();
        }
    }
}
