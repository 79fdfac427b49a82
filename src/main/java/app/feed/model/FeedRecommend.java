/*
 * Parses a recommendation block of user cards: an optional reco_info object, a cart_type number,
 * and the list array, each element of which becomes a RecoUser. The list is empty, never null,
 * when the list key is missing or is not an array.
 */
package app.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedRecommend {
    public RecoInfo recoInfo;
    public List<RecoUser> list;
    public int cartType;

    public FeedRecommend(JSONObject json) {
        if (json.has("reco_info")) {
            recoInfo = new RecoInfo(json.optJSONObject("reco_info"));
        }
        list = new ArrayList<>();

        cartType = json.optInt("cart_type");
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                list.add(new RecoUser(array.optJSONObject(index)));
            }
        }
    }

    /**
     * Returns the field itself, so changes made through it affect this object.
     */
    public List<RecoUser> getRecommendList() {
        return list;
    }

    public static class RecoUser {
        public String ucid;
        public String nickname;
        public String avatar;
        public int zanNums;
        public int followNums;
        public int fansNums;


        /**
         * json must be non-null; the counts are 0 when missing.
         */
        public RecoUser(JSONObject json) {

            ucid = json.optString("ucid");
            avatar = json.optString("avatar");
            nickname = json.optString("nickname");
            zanNums = json.optInt("zan_nums");
            followNums = json.optInt("follow_nums");
            fansNums = json.optInt("fans_nums");
        }

    }
}
