/*
 * Describes a signed GET call for one resource of an ad position under the session's current biz
 * id, with downloads enabled, and parses the reply's data object into a Material wrapped in a
 * MaterialResult. Status handling matches the ad-list request: only a status of 0 succeeds and
 * everything else becomes -999. parseResult returns null when the body is not JSON or has no data
 * object.
 */
package app.ads.api;

import app.download3.MaterialResult;
import app.effect.model.Material;
import app.net.request.ApiResult;
import app.net.request.BaseRequest;
import app.net.request.Listener;
import app.net.request.ServerConfig;
import app.session.SessionState;
import app.sign.SignUtils;
import app.util5.StringUtils2;

import org.json.JSONObject;

public class AdResourceRequest extends BaseRequest {

    public String positionId;
    public String resourceId;

    public AdResourceRequest(String positionId, String id,
                             Listener listener) {
        super(listener);
        this.positionId = positionId;
        this.resourceId = id;
    }

    @Override public String getRequestMethod() {
        return "GET";
    }

    @Override public boolean shouldExecute() {
        return true;
    }

    @Override public String buildUrl() {
        long timeMillis = System.currentTimeMillis();
        // Null position or resource ids are replaced by empty strings, so the path gets an empty
        // segment instead of the text null.
        return new StringBuilder(ServerConfig.getBaseUrl())
                .append("/1/client/bizs/")
                .append(SessionState.getBizId())
                .append("/adpositions/")
                .append(StringUtils2.nullToEmpty(positionId))
                .append("/resource/")
                .append(StringUtils2.nullToEmpty(resourceId))
                .append("?")
                .append(SignUtils.signRequest(timeMillis))
                .append("&download_enable=1")
                .toString();
    }

    @Override public ApiResult parseStatus(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int status = object.optInt("status", -1);
            if (status == 0) {
                return new ApiResult(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ApiResult(-999);
    }

    @Override public MaterialResult parseResult(String data) {
        try {
            MaterialResult result = new MaterialResult();
            JSONObject object = new JSONObject(data);
            // getJSONObject throws when data is missing or not an object, and the catch below
            // turns that into a null result.
            JSONObject info = object.getJSONObject("data");
            Material resource = parseResource(info);
            if (resource == null) return null;
            result.material = resource;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * org.json's optString, optInt and optLong return an empty string or 0 for absent keys, so a
     * sparse object still yields a Material with default fields.
     */
    public final Material parseResource(JSONObject object) {
        try {
            Material resource = new Material();
            resource.setId(object.optString("material_id"));
            resource.setType(object.optInt("type"));
            resource.setTitle(object.optString("title"));
            resource.setCover(object.optString("cover_url"));
            resource.setPos(object.optLong("pos"));
            resource.setDownloadUrl(object.optString("download_url"));
            return resource;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
