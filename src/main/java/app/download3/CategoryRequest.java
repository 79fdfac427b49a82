/*
 * Builds the signed GET request for the business's material categories and turns its JSON body
 * into a CategoryList. The URL always asks for page 1 with a page size of 10. parseStatus and
 * parse read the same body independently: the first maps the numeric "status" field to a result
 * code, the second reads data.categories. Each category object is filled by
 * MaterialParser.parseCategory, and only those it accepts are kept.
 */
package app.download3;

import org.json.JSONArray;
import org.json.JSONObject;

import app.effect.model.PasterCategory;
import app.net.request.ApiResult;
import app.net.request.BaseRequest;
import app.net.request.Listener;
import app.net.request.ServerConfig;
import app.preload.parser.MaterialParser;
import app.session.SessionState;
import app.sign.SignUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取素材分类
 */
public class CategoryRequest extends BaseRequest {


    public CategoryRequest(Listener listener) {
        super(listener);
    }

    @Override
    public boolean shouldExecute() {
        return true;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public String buildUrl() {
        // The current time feeds SignUtils.signRequest, so every built URL carries a fresh
        // signature.
        long timestamp = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // Example with bizId "42": base + "/1/client/bizs/42/material_categories?page=1&size=10&"
        // followed by the signature parameters.
        builder.append(ServerConfig.getBaseUrl())
                .append("/1/client/bizs/").append(SessionState.getBizId()).append("/material_categories?")
                .append("page=").append(1)
                .append("&size=").append(10)
                .append("&")
                .append(SignUtils.signRequest(timestamp));
        return builder.toString();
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


    /**
     * Returns false for a category the parser rejects, which parse then drops.
     */
    private static boolean fillCategory(PasterCategory category, JSONObject object) {
        return MaterialParser.parseCategory(category, object);
    }

    /**
     * Instance entry point; delegates to the static parse so the body can also be parsed without a
     * request object.
     */
    public CategoryList parseResult(String body) {
        return parse(body);
    }

    public static CategoryList parse(String body) {
        try {
            final CategoryList<PasterCategory> listResult = new CategoryList<>();
            List<PasterCategory> categories = new ArrayList<>();
            PasterCategory category;
            JSONObject rootObject = new JSONObject(body);
            // optJSONObject and optJSONArray return null when the key is missing, and the
            // following dereference throws; the catch below then turns the whole result into null.
            JSONObject objectData = rootObject.optJSONObject("data");
            //获取素材的分类列表
            JSONArray categoriesArray = objectData.optJSONArray("categories");
            for (int i = 0; i < categoriesArray.length(); i++) {
                JSONObject categoryObject = categoriesArray.optJSONObject(i);
                category = new PasterCategory();
                if (fillCategory(category, categoryObject)) {
                    categories.add(category);
                }
            }
            listResult.categories = categories;
            return listResult;
        } catch (Exception e) {
            // Any parse error yields null rather than a partial list.
            e.printStackTrace();
            return null;
        }
    }

}
