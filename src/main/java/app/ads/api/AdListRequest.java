/*
 * Describes a signed GET call that fetches the resources of one ad position and turns the JSON
 * reply into an AdListResult. buildUrl signs with the current time, and parseStatus accepts only a
 * status of 0. parseResult fills the position's basic info, then fills each contained ad through
 * MaterialFiller, and returns null whenever that parsing fails.
 */
package app.ads.api;

import app.material.parse.MaterialFiller;
import app.net.request.ApiResult;
import app.net.request.BaseRequest;
import app.net.request.Listener;
import app.net.request.ServerConfig;
import app.sign.SignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListRequest extends BaseRequest {

    public String positionId;

    public AdListRequest(String positionId, Listener listener) {
        super(listener);
        this.positionId = positionId;
    }

    @Override public String getRequestMethod() {
        return "GET";
    }

    @Override public boolean shouldExecute() {
        return true;
    }

    @Override public String buildUrl() {
        // The signature is computed from this timestamp, so each call to buildUrl yields a freshly
        // signed URL.
        long timeMillis = System.currentTimeMillis();
        return new StringBuilder(ServerConfig.getBaseUrl())
                .append("/1/client/adpositions/")
                .append(positionId)
                .append("/resource?")
                .append(SignUtils.signRequest(timeMillis))
                .toString();
    }

    @Override public ApiResult parseStatus(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // A missing or non-numeric status falls back to -1, and like any malformed body it
            // ends up as -999.
            int status = object.optInt("status", -1);
            if (status == 0) {
                return new ApiResult(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ApiResult(-999);
    }

    @Override public Object parseResult(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONObject info = object.optJSONObject("data");

            AdListResult result = new AdListResult();
            if (!MaterialFiller.fillBasicInfo(result, info)) return null;

            // isNull is true both for an absent key and for JSON null; in either case ads stays
            // null rather than becoming an empty list.
            if (!info.isNull("contains")) {
                JSONArray list = info.optJSONArray("contains");
                List<AdItem> ads = new ArrayList<>();
                for (int i = 0; i < list.length(); i += 1) {
                    JSONObject item = list.optJSONObject(i);
                    AdItem ad = new AdItem();
                    boolean isFilled = MaterialFiller
                            .fillMaterialInfo(ad, item);
                    // Items that MaterialFiller rejects are dropped, so ads can be shorter than
                    // the contains array.
                    if (isFilled) ads.add(ad);
                }
                result.setAds(ads);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
