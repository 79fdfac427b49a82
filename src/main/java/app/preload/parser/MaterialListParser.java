/*
 * Static helpers that read a server JSON reply with a top-level "data" object. One turns its
 * "materials" array into MusicMaterial items, and the other pulls out the "download_url" string.
 * Both catch JSONException and return an empty list or empty string instead of throwing.
 */
package app.preload.parser;

import app.effect.model.MusicMaterial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialListParser {

    public static List<MusicMaterial> parseMaterialList(String json) {
        List<MusicMaterial> result = new ArrayList<>();
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject dataJson = jobj.getJSONObject("data");
            // optInt gives 0 when total_count is absent, and that value is stamped on every kept
            // item.
            int totalCount = dataJson.optInt("total_count");
            JSONArray arr = dataJson.optJSONArray("materials");
            if (arr != null) {
                JSONObject temp = null;
                for (int i = 0; i < arr.length(); i++) {
                    temp = arr.getJSONObject(i);
                    // 对视频进行解析
                    MusicMaterial item = new MusicMaterial();
                    // Entries that fail video parsing are dropped, so the list may be shorter than
                    // the array.
                    if (MaterialParser.parseVideoMaterial(item, temp)) {
                        item.setTotalCount(totalCount);
                        result.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed reply or missing "data" ends up here, and any items parsed before the
            // failure stay in the returned list.
            e.printStackTrace();
        }
        return result;
    }

    public static String parseDownloadUrl(String json) {
        String downloadUrl = "";
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject dataJson = jobj.getJSONObject("data");
            // optString yields an empty string when the key is absent.
            downloadUrl = dataJson.optString("download_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadUrl;
    }
}
