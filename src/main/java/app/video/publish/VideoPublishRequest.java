/*
 * Publishes a video record by POSTing a JSON description of the upload, the user and the device to
 * the signed "/1/client/video" endpoint. request signs the URL the same way as the publish-limit
 * call, gets its body from buildBody, and returns the "data" object of a status-0 reply. buildBody
 * gathers buildPoiInfo, buildDataJson and buildDeviceInfo, adding each section only when it is not
 * null. All values come from the shared config.
 */
package app.video.publish;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import app.device2.DeviceInfo;
import app.net.io.StreamUtils;
import app.net.request.HttpClient;
import app.net.request.HttpClientManager;
import app.net.request.HttpRequest;
import app.net.request.HttpResponse;
import app.net.request.ServerConfig;
import app.session.SessionState;
import app.sign.SignUtils;
import app.upload.json.UploadJsonBuilder;
import app.upload.model2.UploadInfo;

import org.json.JSONObject;

public class VideoPublishRequest {

    public UploadInfo config;

    public VideoPublishRequest(UploadInfo config) {
        setConfig(config);
    }

    public final void setConfig(UploadInfo config) {
        this.config = config;
    }

    /**
     * Returns the "data" object only when status is exactly 0; a missing status, another value or
     * unparsable text gives null.
     */
    public final JSONObject parseResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (!json.isNull("status") && json.optInt("status", 1) == 0) {
                return json.optJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject request() {
        long ts = System.currentTimeMillis();
        String url = ServerConfig.getBaseUrl() + "/1/client/video"
                + "?client_id=" + config.getClientId()
                + "&biz_id=" + config.getBizId()
                + "&scene_id=" + config.getCategoryId()
                + "&ts=" + ts
                + "&sign=" + SignUtils.md5Sign(ts, config.getClientId(), config.getToken(), config.getBizId());

        String security = SignUtils.buildSignedQuery(config.getUserId(), config.getGroupId());
        url += "&" + security;

        // buildBody returns "" instead of null on failure, so the getBytes call below always has a
        // string.
        String body = buildBody();

        HttpRequest request = new HttpRequest();
        request.setMethod("POST");
        request.setUrl(url);
        request.setBody(body.getBytes());
        request.setContentType("application/octet-stream");

        HttpClient client = HttpClientManager.getInstance().getClient();
        HttpResponse response = null;
        try {
            response = client.execute(request);
            // A response that is not successful yields null without its body being read.
            if (response.isSuccessful()) {
                String json = StreamUtils.readString(response.getInputStream());
                return parseResponse(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return null;
    }

    /**
     * The media item, ids, text fields, MD5, topic and bitrate are all passed through to
     * UploadJsonBuilder, which shapes the "data" section.
     */
    public final JSONObject buildDataJson() {
        JSONObject data = UploadJsonBuilder.buildUploadJson(config.getMediaItem(),
                config.getId(),
                config.getSourceName(),
                config.getTitle(),
                config.getDescription(),
                config.getMd5(),
                config.getTopicId(),
                config.getBitrate());

        return data;
    }

    /**
     * Display size is added only when both sides are positive, and its own try block means a
     * failure there still leaves fr, sdkint, brand, model and mac in the result.
     */
    public final JSONObject buildDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("fr", "android");
            json.put("sdkint", android.os.Build.VERSION.SDK_INT);
            try {
                WindowManager wm = (WindowManager) SessionState.getAppContext().getSystemService(Context.WINDOW_SERVICE);

                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                if (width > 0 && height > 0) {
                    json.put("width", width);
                    json.put("height", height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            json.put("brand", android.os.Build.BRAND);
            json.put("model", android.os.Build.MODEL);
            json.put("mac", DeviceInfo.getMacAddress());
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Required user and scene fields are put first; each optional section is included only when
     * its builder returned non-null, so a bad POI string or device lookup drops just that key.
     */
    public final String buildBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("biz_id", config.getBizId());
            json.put("user_id", config.getUserId());
            json.put("user_name", config.getUserName());
            json.put("user_source", config.getChannel());
            json.put("avatar_url", config.getDeviceId());
            json.put("source_type", config.getSource());
            json.put("scene_id", config.getCategoryId());
            // The version string is fixed here, not read from config.
            json.put("version", "5.7.0.1");
            JSONObject poiInfo = buildPoiInfo();
            if (poiInfo != null) {
                json.put("poi_info", poiInfo);
            }
            JSONObject data = buildDataJson();
            if (data != null) {
                json.put("data", data);
            }
            JSONObject deviceInfo = buildDeviceInfo();
            if (deviceInfo != null) {
                json.put("device_info", deviceInfo);
            }
            // The referrer is sent as a nested JSON object when it parses; otherwise the catch
            // sends it as a plain string, so it is never silently dropped.
            String extraData = config.getReferrer();
            if (!TextUtils.isEmpty(extraData)) {
                try {
                    JSONObject extra = new JSONObject(extraData);
                    json.put("extra_data", extra);
                }catch (Throwable e){
                    // Not valid JSON: send the raw string instead
                    e.printStackTrace();
                    json.put("extra_data", extraData);
                }
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for empty or unparsable material info, which makes buildBody leave "poi_info"
     * out.
     */
    public final JSONObject buildPoiInfo() {
        try {
            String materialInfo = config.getMaterialInfo();
            if (TextUtils.isEmpty(materialInfo)) {
                return null;
            }
            JSONObject poiInfo = new JSONObject(materialInfo);
            return poiInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
