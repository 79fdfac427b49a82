/*
 * Builds the signed GET request for one material's details and parses the returned "data" object
 * into a MaterialResult whose material field is set. downloadEnabled adds "download_enable=1" to
 * the query, and forwardUrl is passed unchanged to MaterialParser.parseMaterial. parseStatus reads
 * the same body separately and accepts only status 0.
 */
package app.download3;

import org.json.JSONObject;

import app.effect.model.Material;
import app.net.request.ApiResult;
import app.net.request.BaseRequest;
import app.net.request.Listener;
import app.net.request.ServerConfig;
import app.preload.parser.MaterialParser;
import app.session.SessionState;
import app.sign.SignUtils;

public class MaterialDetailRequest extends BaseRequest {


    private String materialId;


    /**
     * Forwarded to MaterialParser.parseMaterial; it does not change the URL.
     */
    private boolean forwardUrl;
    private boolean downloadEnabled;


    public MaterialDetailRequest(String materialId, boolean downloadEnabled, boolean forwardUrl, Listener listener) {
        super(listener);
        this.materialId = materialId;

        this.downloadEnabled = downloadEnabled;
        this.forwardUrl = forwardUrl;
    }

    @Override
    public String buildUrl() {
        long timestamp = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // Example for material "m1" with download enabled: base +
        // "/1/client/bizs/{bizId}/materials/m1?" + signature + "&download_enable=1".
        builder.append(ServerConfig.getBaseUrl()).append("/1/client/bizs/").append(SessionState.getBizId())
                .append("/materials/").append(materialId)
                .append("?").append(SignUtils.signRequest(timestamp));

        if (downloadEnabled) {
            builder.append("&download_enable=1");
        }

        return builder.toString();
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }


    @Override
    public boolean shouldExecute() {
        return true;
    }


    @Override
    public MaterialResult parseResult(String body) {
        try {
            final MaterialResult<Material> listResult = new MaterialResult<>();
            JSONObject obj = new JSONObject(body);
            // getJSONObject throws when "data" is missing, which the catch turns into null.
            JSONObject data = obj.getJSONObject("data");
            Material result = MaterialParser.parseMaterial(data, forwardUrl);
            if (result != null) {
                listResult.material = result;
                return listResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a parse error or when the parser returns no material; either way the caller
        // gets null.
        return null;
    }

    @Override
    protected ApiResult parseStatus(String body) {
        try {
            JSONObject object = new JSONObject(body);
            int status = object.optInt("status", -1);
            if (status == 0) {
                return new ApiResult(0);
            } else {
                return new ApiResult(-999);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResult(-999);
        }
    }

}
