/*
 * Parses an items array into ListItem entries, each a flat set of strings plus a source number and
 * an optional RecoInfo. items starts as an empty list at its declaration, so a missing or
 * non-array items key leaves it empty.
 */
package app.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemList {

    public List<ListItem> items = new ArrayList<>();

    public ItemList(JSONObject json) {
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(new ListItem(array.optJSONObject(i)));
            }
        }
    }

    public static class ListItem {
        public int source;
        public String descText;
        public String h5Url;
        public String img;
        public String title;
        public String createTime;
        public String id;
        public String position;
        public String recommendType;
        public String showType;
        public String status;
        public String ucid;
        public String updateTime;

        public String indexName;
        public String videoNums; //视频数量
        public String extId;

        public String fansNums;

        public String tagText;
        public String tagImg;
        public String tagBgImg;
        public String locationUrl;
        public RecoInfo recoInfo;


        /**
         * json must be non-null; every key is read with an opt method, so absent keys give empty
         * strings and a source of 0.
         */
        public ListItem(JSONObject json) {
            source = json.optInt("source");
            descText = json.optString("desc_text");
            h5Url = json.optString("h5_url");
            img = json.optString("img");
            title = json.optString("title");
            createTime = json.optString("create_time");
            id = json.optString("id");
            position = json.optString("position");
            recommendType = json.optString("recommend_type");
            showType = json.optString("show_type");
            status = json.optString("status");
            ucid = json.optString("ucid");
            updateTime = json.optString("update_time");

            indexName = json.optString("index_name");
            // video_nums and fans_nums are kept as text; a numeric value becomes its decimal
            // string, e.g. 12 gives "12".
            videoNums = json.optString("video_nums");
            extId = json.optString("ext_id");

            fansNums = json.optString("fans_nums");

            tagText = json.optString("tag_text");
            tagImg = json.optString("tag_img");
            tagBgImg = json.optString("tag_bg_img");
            locationUrl = json.optString("location_url");

            // recoInfo stays null unless reco_info is present.
            if (json.has("reco_info")) {
                recoInfo = new RecoInfo(json.optJSONObject("reco_info"));
            }
        }

    }
}
