/*
 * Starts POI requests and parses their JSON responses. search hands the request to the
 * DispatcherProxy singleton, and the response string later reaches the given CompletionListener.
 * parseResultCode and isSuccess read the rcode field. parsePoiList turns the poi_datas array into
 * PoiLocation objects.
 */
package app.location.picker;

import android.content.Context;

import java.util.ArrayList;

import app.location.PoiLocation;
import app.net.dispatch.DispatcherProxy;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * poi地址解析
 *
 */
public class PoiDataParser {

    private static final int SUCCESS_RESULT_CODE = 1000;

    public void search(Context context, String datatype, int index, CompletionListener callback) {
        // No work is done here beyond delegating; the result arrives only through the callback.
        DispatcherProxy.getInstance().dispatch(context, datatype, index, callback);
    }

    /**
     * 解析错误码
     *
     * @param response 网络请求响应字符串
     * @return 错误码
     */
    public int parseResultCode(String response) {
        // A null or malformed response throws inside JSONObject and yields -1. A missing rcode
        // yields 0, because optInt falls back to 0.
        try {
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject.optInt("rcode");
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isSuccess(String response) {
        // Success means only an rcode of exactly 1000; for example {"rcode":1000} is true, and a
        // missing rcode (0) or unparsable text (-1) is false.
        return parseResultCode(response) == SUCCESS_RESULT_CODE;
    }

    /**
     * 解析返回的poi地址集合
     */
    public ArrayList<PoiLocation> parsePoiList(String response) {
        try {
            JSONObject rootObject = new JSONObject(response);
            // optJSONArray returns null when poi_datas is absent or not an array, and the method
            // then returns null.
            JSONArray poisArray = rootObject.optJSONArray("poi_datas");

            if (poisArray != null) {
                ArrayList<PoiLocation> poiList = new ArrayList<>();

                for (int i = 0; i < poisArray.length(); i++) {
                    // A non-object element throws on the cast and a null element throws on use;
                    // either is caught and the whole list is dropped.
                    JSONObject poiItem = (JSONObject) poisArray.opt(i);
                    PoiLocation location = new PoiLocation();
                    // optString gives an empty string for missing text fields. A missing distance
                    // becomes 0, and missing coordinates become NaN through optDouble.
                    location.title = poiItem.optString("title");
                    location.province = poiItem.optString("province");
                    location.city = poiItem.optString("city");
                    location.area = poiItem.optString("area");
                    location.areaCode = poiItem.optString("area_code");
                    location.snippet = poiItem.optString("snippet");
                    location.distance = poiItem.optInt("distance");
                    location.website = poiItem.optString("website");
                    location.latitude = poiItem.optDouble("latitude");
                    location.longitude = poiItem.optDouble("longitude");
                    poiList.add(location);
                }

                return poiList;
            }
        } catch (Exception e) {
        }

        // Null means no array or a parse failure; an empty poi_datas array gives an empty list
        // instead.
        return null;
    }
}
