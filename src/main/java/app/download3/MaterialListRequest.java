/*
 * Builds the signed GET request for a page of materials of one type and parses the response into a
 * MaterialResult list. The page size, an optional category filter and a paging position maxPos
 * shape the query. parseStatus reads the body's "status" separately; parseResult requires
 * data.materials and keeps each material that MaterialParser accepts, along with the request type
 * and the server's total count.
 */
package app.download3;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.effect.model.Material;
import app.net.request.ApiResult;
import app.net.request.BaseRequest;
import app.net.request.Listener;
import app.net.request.ServerConfig;
import app.preload.parser.MaterialParser;
import app.session.SessionState;
import app.sign.SignUtils;
import app.util5.StringUtils2;

/**
 * 获取素材列表
 */

public class MaterialListRequest extends BaseRequest {


    private int mType;
    private int mSize;

    /**
     * Must be set before buildUrl runs for the filter to apply; null or empty means no filter.
     */
    private String category = null;

    /**
     * Paging position; it is sent only when greater than 0, so 0 requests the first page.
     */
    private long maxPos;


    public MaterialListRequest(int type, int size, long maxPos, Listener listener) {
        super(listener);
        this.mType = type;
        this.mSize = size;
        this.maxPos = maxPos;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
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
    public String buildUrl() {
        long timestamp = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // Example: type 3, size 20, category "abc", maxPos 0 gives base +
        // "/1/client/bizs/{bizId}/materials?type=3&size=20&category=abc&" + signature, with no
        // max_pos.
        builder.append(ServerConfig.getBaseUrl()).append("/1/client/bizs/").append(SessionState.getBizId())
                .append("/materials?")
                .append("type=").append(mType)
                .append("&size=").append(mSize);

        // The "default_paster_key" category is never sent to the server, so it yields the same
        // query as no category.
        final boolean sameCategory = StringUtils2.equals(category, "default_paster_key");
        if (!TextUtils.isEmpty(category) && !sameCategory) {
            builder.append("&category=").append(category);
        }

        builder.append("&").append(SignUtils.signRequest(timestamp));

        // max_pos is appended after the signature parameters, so it is outside the signed part.
        if (maxPos > 0) {
            builder.append("&max_pos=").append(maxPos);
        }

        return builder.toString();
    }

    @Override
    protected ApiResult parseStatus(String body) {
        try {
            JSONObject object = new JSONObject(body);
            int status = object.optInt("status", -1);
            // Status 0 gives code 0; anything else, a missing field (-1) or bad JSON gives -999.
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

    @Override
    public MaterialResult parseResult(String body) {
        try {
            final MaterialResult<Material> listResult = new MaterialResult<>();
            List<Material> materials = new ArrayList<>();
            Material result;
            JSONObject rootObject = new JSONObject(body);
            // Unlike the category request, getJSONObject and getJSONArray throw on a missing key,
            // so the result becomes null instead of an empty list.
            JSONObject objectData = rootObject.getJSONObject("data");
            //获取素材列表
            JSONArray materialsArray = objectData.getJSONArray("materials");
            for (int i = 0; i < materialsArray.length(); i++) {
                JSONObject categoryObject = materialsArray.getJSONObject(i);
                result = MaterialParser.parseMaterial(categoryObject, false);
                if (result != null) {
                    // Materials the parser rejects are dropped, so the list can be shorter than
                    // the server's array.
                    materials.add(result);
                }
            }
            listResult.materials = materials;
            listResult.type = mType;
            // Defaults to 0 when the server omits "total_count".
            listResult.totalCount = objectData.optInt("total_count");
            return listResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
