/*
 * Asks the server how many more videos may be published, using a signed GET built from the
 * UploadInfo config. request builds the query with a timestamp and an MD5 signature, appends a
 * second signed query, and turns a successful response into a PublishLimit through parseResponse.
 * config must be set before request is called.
 */
package app.video.publish;

import app.net.request.HttpClient;
import app.net.request.HttpClientManager;
import app.net.request.HttpRequest;
import app.net.request.HttpResponse;
import app.net.request.ServerConfig;
import app.media.util3.IoUtils;
import app.sign.SignUtils;
import app.upload.model2.UploadInfo;
import app.video.publish.model.PublishLimit;

import org.json.JSONObject;

public class PublishLimitRequest {

    public UploadInfo config;

    public PublishLimitRequest(UploadInfo config) {
        setConfig(config);
    }

    public final void setConfig(UploadInfo config) {
        this.config = config;
    }

    /**
     * Only a top-level status of exactly 0 counts as success; a missing, null or non-numeric
     * status falls to the default 1 and yields null. If "data" is absent, the field reads throw
     * and the catch returns null.
     */
    public final PublishLimit parseResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (!json.isNull("status") && json.optInt("status", 1) == 0) {
                json = json.optJSONObject("data");

                PublishLimit data = new PublishLimit();
                data.status = json.optInt("status");
                data.remainingNum = json.optInt("remaining_num");
                data.maxNum = json.optInt("max_num");
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public PublishLimit request() {
        // The one ts value goes into both the query and the signature, so the two agree.
        long ts = System.currentTimeMillis();
        String url = ServerConfig.getBaseUrl() + "/1/client/video/publish_limit"
                + "?client_id=" + config.getClientId()
                + "&biz_id=" + config.getBizId()
                + "&scene_id=" + config.getCategoryId()
                + "&ts=" + ts
                + "&sign=" + SignUtils.md5Sign(ts, config.getClientId(), config.getToken(), config.getBizId());

        // Appended after the MD5 parameters, so the full query carries both signed parts.
        String security = SignUtils.buildSignedQuery(config.getUserId(), config.getGroupId());
        url += "&" + security;

        HttpRequest request = new HttpRequest();
        request.setMethod("GET");
        request.setUrl(url);

        HttpClient client = HttpClientManager.getInstance().getClient();
        HttpResponse response = null;
        try {
            response = client.execute(request);
            // A response that is not successful yields null without its body being read.
            if (response.isSuccessful()) {
                String json = IoUtils.readUtf8String(response.getInputStream());
                return parseResponse(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(response != null) {
                response.close();
            }
        }

        return null;
    }

}
