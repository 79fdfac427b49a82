/*
 * Copies display fields from server JSON into ad list and ad item objects, returning false without
 * changes when either argument is null. Missing string keys become empty strings and a missing
 * type becomes 0, because optString and optInt fall back to those.
 */
package app.material.parse;

import app.ads.api.AdItem;
import app.ads.api.AdListResult;

import org.json.JSONObject;

public class MaterialFiller {


    public static boolean fillBasicInfo(AdListResult listResult, JSONObject object) {
        if (listResult == null || object == null) {
            return false;
        }
        listResult.title = object.optString("title");
        listResult.desc = object.optString("description");
        listResult.imageUrl = object.optString("image_url");

        return true;
    }

    public static boolean fillMaterialInfo(AdItem item, JSONObject object) {
        if (item == null || object == null) {
            return false;
        }
        // The item's target is the material id, so the item points at a material.
        item.targetId = object.optString("material_id");
        item.type = object.optInt("type");//素材类型
        item.imageUrl = object.optString("cover");
        item.title = object.optString("title");
        item.desc = object.optString("desc");
        return true;
    }


}
