/*
 * Holds one feed card parsed from a server JSON object and can write it back out using the same
 * keys. The JSON constructor reads the scalar fields, builds the nested helper objects and lists,
 * and toJsonString walks the same fields, calling each nested type's toJson, so an item can be
 * stored as text and parsed again. The type field chooses between video and picture-text handling
 * in getCoverUrl and getPlayableId. As a NullVideoCallbacks subclass it also gives the player a
 * cover image, a fixed STS source type and a PlayRequest that carries the current STS token.
 */
package app.feed.model;

import android.text.TextUtils;

import app.feed.ui.NullVideoCallbacks;
import app.player.model.PlayRequest;
import app.sts.StsTokenInfo;
import app.sts.StsTokenManager;
import app.util3.LogUtils2;
import app.video.player.SourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem2 extends NullVideoCallbacks {
    public int cardType;    //卡片类型
    /**
     * 1 selects video handling and 2 selects picture-text in isVideo and isPictext; any other
     * value counts as neither, and getCoverUrl then uses the imgs branch.
     */
    public int type;        //视频类型:type=1为视频,type=2为图文
    public int source;
    public String id;
    public String title;
    public String ucid;
    public String videoId;
    public int width;
    public int height;
    public int duration;
    public String posterUrl; //封面地址
    public String category;
    public String createTime; //发布时间
    public String viewTime;
    public String extId; //扩展id
    public String rejectReason;
    public boolean isFollow; //我是否已经关注该用户
    public String nickname;
    public String avatar;
    public int browseNums;  //浏览量
    public int commentNums; //评论数
    public int shareNums;   //分享数
    /**
     * A public field, so it can be written directly; only setZanNums clamps negatives to zero.
     */
    public int zanNums;     //赞数
    public boolean zanStatus; //用户是否已经赞过
    public boolean isPublic; //视频是否设置为公开
    public int followAppearNum;
    public String nextHashId; //下一个视频ID
    /**
     * The JSON constructor always sets this and the other list fields to a list, empty when the
     * key is missing; the no-arg constructor leaves them null.
     */
    public List<String> tags;
    public List<String> imgs; //图文轮播图
    public List<TopicItem> topicList;
    public List<Material> materials;  //道具素材列表
    public TopicInfo topicInfo; //专题信息
    public TeamInfo teamInfo;   //战队信息
    public PoiInfo poiInfo;     //地点信息
    public ArrayList<UserTitle> userTitleList; //用户称号信息
    public ArrayList<RemindUser> remindUserList; //提醒用户列表
    public CoScreenInfo coScreenInfo; //合屏类卡片
    public RecoInfo recoInfo;   //推荐信息
    /**
     * Only the first entry of the general_banner array is kept here.
     */
    public Banner2 banner;

    /**
     * Leaves every field at its default, so lists and nested objects are null; toJsonString loops
     * over topicList, materials, userTitleList and remindUserList, so those must be set before it
     * is called.
     */
    public FeedItem2() {
    }

    /**
     * json must not be null. Every key is read with an opt method, so a missing key gives 0, false
     * or an empty string instead of throwing.
     */
    public FeedItem2(JSONObject json) {
        cardType = json.optInt("card_type");
        type = json.optInt("type");
        source = json.optInt("source");
        id = json.optString("id");
        title = json.optString("title");
        ucid = json.optString("ucid");
        videoId = json.optString("video_id");
        width = json.optInt("width");
        height = json.optInt("height");
        duration = json.optInt("duration");
        posterUrl = json.optString("poster_url");
        category = json.optString("category");
        createTime = json.optString("create_time");
        viewTime = json.optString("view_time");
        extId = json.optString("ext_id");
        rejectReason = json.optString("reject_reason");
        // Flags arrive as integers and only 1 means true, so 0, 2 or a missing key all give false;
        // zanStatus and isPublic follow the same rule.
        isFollow = json.optInt("is_follow") == 1;
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        browseNums = json.optInt("browse_nums");
        commentNums = json.optInt("comment_nums");
        shareNums = json.optInt("share_nums");
        zanNums = json.optInt("zan_nums");
        zanStatus = json.optInt("zan_status") == 1;
        isPublic = json.optInt("is_public") == 1;
        followAppearNum = json.optInt("follow_appear_num");
        nextHashId = json.optString("next_hash_id");

        tags = new ArrayList<>();
        // optJSONArray returns null when the key is absent or is not an array, which leaves tags
        // empty rather than null.
        JSONArray tagArray = json.optJSONArray("tag");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
                // optString turns a non-string element into its text form, e.g. the number 5
                // becomes "5".
                tags.add(tagArray.optString(i));
            }
        }

        imgs = new ArrayList<>();
        JSONArray imgArray = json.optJSONArray("imgs");
        if (imgArray != null) {
            for (int i = 0; i < imgArray.length(); i++) {
                imgs.add(imgArray.optString(i));
            }
        }

        topicList = new ArrayList<>();
        JSONArray topicArray = json.optJSONArray("topic_list");
        if (topicArray != null) {
            for (int i = 0; i < topicArray.length(); i++) {
                topicList.add(new TopicItem(topicArray.optJSONObject(i)));
            }
        }

        materials = new ArrayList<>();
        JSONArray materialArray = json.optJSONArray("materials");
        if (materialArray != null) {
            for (int i = 0; i < materialArray.length(); i++) {
                // Material accepts a null element, giving an entry with null strings and zero
                // counts.
                materials.add(new Material(materialArray.optJSONObject(i)));
            }
        }

        // These nested objects are built only when the value is a JSON object, so otherwise they
        // stay null and toJsonString leaves them out.
        JSONObject topicJson = json.optJSONObject("topic_info");
        if (topicJson != null) {
            topicInfo = new TopicInfo(topicJson);
        }

        JSONObject teamJson = json.optJSONObject("team_info");
        if (teamJson != null) {
            teamInfo = new TeamInfo(teamJson);
        }

        JSONObject poiJson = json.optJSONObject("poi_info");
        if (poiJson != null) {
            poiInfo = new PoiInfo(poiJson);
        }

        userTitleList = new ArrayList<>();
        JSONArray userTitleArray = json.optJSONArray("user_title_info");
        if (userTitleArray != null) {
            for (int i = 0; i < userTitleArray.length(); i++) {
                // UserTitle and RemindUser both accept a null element and leave its fields null.
                userTitleList.add(new UserTitle(userTitleArray.optJSONObject(i)));
            }
        }

        remindUserList = new ArrayList<>();
        JSONArray remindUserArray = json.optJSONArray("remind_user_list");
        if (remindUserArray != null) {
            for (int i = 0; i < remindUserArray.length(); i++) {
                remindUserList.add(new RemindUser(remindUserArray.optJSONObject(i)));
            }
        }

        // This checks only has(), so if the value is not an object CoScreenInfo receives null and
        // keeps all six fields null, yet coScreenInfo itself is still non-null.
        if (json.has("co_screen_info")) {
            coScreenInfo = new CoScreenInfo(json.optJSONObject("co_screen_info"));
        }

        // RecoInfo is built whenever the key exists, even when optJSONObject returns null for it.
        if (json.has("reco_info")) {
            recoInfo = new RecoInfo(json.optJSONObject("reco_info"));
        }

        if (json.has("general_banner")) {
            JSONArray banners = json.optJSONArray("general_banner");
            // An empty or non-array general_banner leaves banner null; with several entries, only
            // index 0 is parsed.
            if (banners != null && banners.length() > 0)
                banner = new Banner2(banners.optJSONObject(0));
        }
    }

    /**
     * 合屏信息
     */
    public static class CoScreenInfo {
        /**
         * The co_video_* keys fill videoId, ucid and nickname; the ori_video_* keys fill the three
         * ori fields.
         */
        public String videoId;
        public String ucid;
        public String nickname;
        public String oriVideoId;
        public String oriVideoUcid;
        public String oriVideoNickname;

        /**
         * A null obj is accepted and leaves every field null.
         */
        public CoScreenInfo(JSONObject obj) {
            if (obj != null) {
                videoId = obj.optString("co_video_id");
                ucid = obj.optString("co_video_ucid");
                nickname = obj.optString("co_video_nickname");
                oriVideoId = obj.optString("ori_video_id");
                oriVideoUcid = obj.optString("ori_video_ucid");
                oriVideoNickname = obj.optString("ori_video_nickname");
            }
        }

        /**
         * Writes the same six keys the constructors read; JSONObject.put removes a key whose value
         * is null, so unset fields are left out rather than written as null.
         */
        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("co_video_id", videoId);
                obj.put("co_video_ucid", ucid);
                obj.put("co_video_nickname", nickname);
                obj.put("ori_video_id", oriVideoId);
                obj.put("ori_video_ucid", oriVideoUcid);
                obj.put("ori_video_nickname", oriVideoNickname);
            } catch (JSONException e) {
                // A failure is logged and the object built so far is still returned; every toJson
                // below handles errors the same way.
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }

        /**
         * Builds the same data from a map keyed like the JSON form. Each value is cast to String,
         * so a non-string value throws ClassCastException, and a key the map lacks leaves its
         * field null.
         */
        public CoScreenInfo(Map videoCoScreenStats) {
            videoId = (String) videoCoScreenStats.get("co_video_id");
            ucid = (String) videoCoScreenStats.get("co_video_ucid");
            nickname = (String) videoCoScreenStats.get("co_video_nickname");
            oriVideoId = (String) videoCoScreenStats.get("ori_video_id");
            oriVideoUcid = (String) videoCoScreenStats.get("ori_video_ucid");
            oriVideoNickname = (String) videoCoScreenStats.get("ori_video_nickname");
        }
    }

    /**
     * 道具信息
     */
    public static class Material {
        public String materialId;
        public String title;
        public String coverUrl;
        public int type;
        public int useCount;  //使用数

        /**
         * A null obj gives null strings and a type and useCount of 0.
         */
        public Material(JSONObject obj) {
            if (obj != null) {
                materialId = obj.optString("material_id");
                title = obj.optString("title");
                coverUrl = obj.optString("cover_url");
                type = obj.optInt("type");
                useCount = obj.optInt("use_count");
            }
        }

        /**
         * Each isMaterialType method compares type with the literal in its name; the 0 from a
         * missing key matches none of them.
         */
        public boolean isMaterialType1() {
            return type == 1;
        }

        public boolean isMaterialType3() {
            return type == 3;
        }

        public boolean isMaterialType6() {
            return type == 6;
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("material_id", materialId);
                obj.put("title", title);
                obj.put("cover_url", coverUrl);
                obj.put("type", type);
                obj.put("use_count", useCount);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * 专题信息
     */
    public static class TopicInfo {
        public String id;
        public String title;
        public String img;
        public String descText;
        public String status;
        public String createTime;
        public String updateTime;
        public String position;
        public String ucid;
        public String source;
        public String recommendType;
        public String showType;
        public String h5Url;

        /**
         * obj must be non-null; FeedItem2 calls this only after checking that topic_info is an
         * object. Every value, including status, position and source, is kept as a string.
         */
        public TopicInfo(JSONObject obj) {
            id = obj.optString("id");
            title = obj.optString("title");
            img = obj.optString("img");
            descText = obj.optString("desc_text");
            status = obj.optString("status");
            createTime = obj.optString("create_time");
            updateTime = obj.optString("update_time");
            position = obj.optString("position");
            ucid = obj.optString("ucid");
            source = obj.optString("source");
            recommendType = obj.optString("recommend_type");
            showType = obj.optString("show_type");
            h5Url = obj.optString("h5_url");
        }

        /**
         * Writes back the thirteen keys the constructor reads.
         */
        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("title", title);
                obj.put("img", img);
                obj.put("desc_text", descText);
                obj.put("status", status);
                obj.put("create_time", createTime);
                obj.put("update_time", updateTime);
                obj.put("position", position);
                obj.put("ucid", ucid);
                obj.put("source", source);
                obj.put("recommend_type", recommendType);
                obj.put("show_type", showType);
                obj.put("h5_url", h5Url);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * 返回战队信息
     */
    public static class TeamInfo {
        public String id;
        public String teamId;
        public String img;
        public String title;
        public String content;
        public String pictextId;
        public String userNums;
        public boolean isAdd;     //是否已经加入

        /**
         * obj must be non-null. user_nums is kept as text, and is_add becomes true only for 1.
         */
        public TeamInfo(JSONObject obj) {
            id = obj.optString("id");
            teamId = obj.optString("team_id");
            img = obj.optString("img");
            title = obj.optString("title");
            content = obj.optString("content");
            pictextId = obj.optString("pictext_id");
            userNums = obj.optString("user_nums");
            isAdd = obj.optInt("is_add") == 1;
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("team_id", teamId);
                obj.put("img", img);
                obj.put("title", title);
                obj.put("content", content);
                obj.put("pictext_id", pictextId);
                obj.put("user_nums", userNums);
                // The flag goes back as 1 or 0, so parsing again gives the same boolean.
                obj.put("is_add", isAdd ? 1 : 0);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * 提醒用户列表
     */
    public static class RemindUser {
        public String ucid;
        public String nickname;

        public RemindUser(JSONObject o) {
            if (o != null) {
                ucid = o.optString("ucid");
                nickname = o.optString("nickname");
            }
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("ucid", ucid);
                obj.put("nickname", nickname);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * 用户特殊称号标签
     */
    public static class UserTitle {
        public String id;
        public String name;
        public String icon;
        public String bigIcon;

        public UserTitle(JSONObject o) {
            if (o != null) {
                id = o.optString("id");
                name = o.optString("name");
                icon = o.optString("icon");
                bigIcon = o.optString("big_icon");
            }
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("name", name);
                obj.put("icon", icon);
                obj.put("big_icon", bigIcon);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * 返回话题信息
     */
    public static class TopicItem {
        public int id;
        public String title;

        /**
         * obj must be non-null; id is read as an int and is 0 when missing.
         */
        public TopicItem(JSONObject obj) {
            id = obj.optInt("id");
            title = obj.optString("title");
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("title", title);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * 返回地址信息
     */
    public static class PoiInfo {
        public String poiId;
        public String poiName;
        public String pointId;
        public String summary;
        public String lbs;
        public int type;
        public int joinNum;     //参与人次
        public String cityName;
        public List<String> imgs;
        public List<String> tags;
        public List<PoiTop> topList;

        /**
         * Leaves the three lists null; toJson iterates topList, so it must be set first.
         */
        public PoiInfo() {

        }

        /**
         * With a null obj every field keeps its default, including null lists; otherwise all three
         * lists are created and are empty when their keys are missing.
         */
        public PoiInfo(JSONObject obj) {
            if (obj != null) {
                poiId = obj.optString("poi_id");
                poiName = obj.optString("poi_name");
                pointId = obj.optString("point_id");
                summary = obj.optString("summary");
                lbs = obj.optString("lbs");
                type = obj.optInt("type");
                joinNum = obj.optInt("join_num");
                cityName = obj.optString("city_name");

                imgs = new ArrayList<>();
                JSONArray imgArray = obj.optJSONArray("imgs");
                if (imgArray != null)
                    for (int i = 0; i < imgArray.length(); i++) {
                        imgs.add(imgArray.optString(i));
                    }

                tags = new ArrayList<>();
                JSONArray tagArray = obj.optJSONArray("tag");
                if (tagArray != null)
                    for (int i = 0; i < tagArray.length(); i++) {
                        tags.add(tagArray.optString(i));
                    }

                topList = new ArrayList<>();
                JSONArray topArray = obj.optJSONArray("top_list");
                if (topArray != null)
                    for (int i = 0; i < topArray.length(); i++) {
                        topList.add(new PoiTop(topArray.optJSONObject(i)));
                    }
            }
        }

        /**
         * Like the material checks, these compare type with a literal; a missing type reads as 0
         * and matches neither.
         */
        public boolean isPoiType1() {
            return type == 1;
        }

        public boolean isPoiType2() {
            return type == 2;
        }

        /**
         * One ranking entry of a place; rank is 0 when missing and topId and topTitle are null
         * when the element is null.
         */
        public static class PoiTop {
            public String topId;
            public String topTitle;
            public int rank;

            public PoiTop(JSONObject obj) {
                if (obj != null) {
                    topId = obj.optString("top_id");
                    topTitle = obj.optString("top_title");
                    rank = obj.optInt("rank");
                }
            }

            public JSONObject toJson() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("top_id", topId);
                    obj.put("top_title", topTitle);
                    obj.put("rank", rank);
                } catch (JSONException e) {
                    LogUtils2.error(e, "toJson");
                }
                return obj;
            }
        }

        /**
         * Uses the constructor's keys; imgs and tags go out as string arrays, and topList goes out
         * as objects from PoiTop.toJson in list order.
         */
        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("poi_id", poiId);
                obj.put("poi_name", poiName);
                obj.put("point_id", pointId);
                obj.put("summary", summary);
                obj.put("lbs", lbs);
                obj.put("type", type);
                obj.put("join_num", joinNum);
                obj.put("city_name", cityName);
                obj.put("imgs", new JSONArray(imgs));
                obj.put("tag", new JSONArray(tags));
                JSONArray array = new JSONArray();
                for (PoiInfo.PoiTop poiTop : topList) {
                    array.put(poiTop.toJson());
                }
                obj.put("top_list", array);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * Holds the first general_banner entry of a feed item, with the nested ext_info object
     * flattened into two fields.
     */
    public static class Banner2 {
        public String id;
        public String title;
        public String redirectUrl;
        public String extIcon;
        public String extColor;

        public Banner2(JSONObject obj) {
            if (obj != null) {
                id = obj.optString("id");
                title = obj.optString("title");
                redirectUrl = obj.optString("redirect_url");
                // ext_info is optional; when it is missing or is not an object, extIcon and
                // extColor stay null.
                if (obj.has("ext_info")) {
                    JSONObject extInfo = obj.optJSONObject("ext_info");
                    if (extInfo != null) {
                        extIcon = extInfo.optString("icon");
                        extColor = extInfo.optString("color");
                    }
                }
            }
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", id);
                obj.put("title", title);
                obj.put("redirect_url", redirectUrl);
                // Rebuilds the nested ext_info object, which put allows to be chained because it
                // returns the same JSONObject. It is written even when both ext fields are null,
                // and is then empty.
                JSONObject ext_info = new JSONObject().put("icon", extIcon)
                        .put("color", extColor);
                obj.put("ext_info", ext_info);
            } catch (JSONException e) {
                LogUtils2.error(e, "toJson");
            }
            return obj;
        }
    }

    /**
     * 判断图文
     */
    public boolean isPictext() {
        return this.type == 2;
    }

    /**
     * 判断视频
     */
    public boolean isVideo() {
        return this.type == 1;
    }

    /**
     * 获取封面图
     */
    @Override
    public String getCoverUrl() {
        // For type 1, returns posterUrl, or an empty string when it is null or empty; for any
        // other type, returns the first picture in imgs, or an empty string when imgs is null or
        // empty, so type 0 also uses imgs.
        return isVideo() ? TextUtils.isEmpty(posterUrl) ? "" : posterUrl : imgs == null || imgs.isEmpty() ? "" : imgs.get(0);
    }

    @Override
    public SourceType getSourceType() {
        // Reports STS for every item, whatever its type.
        return SourceType.TYPE_STS;
    }

    @Override
    public PlayRequest getStsInfo() {
        // Builds a new request on each call, always asking for SD quality.
        PlayRequest sts = new PlayRequest();
        sts.setVideoId(videoId);
        sts.setTitle(title);
        sts.setQuality("SD");
        // The token is fetched at call time; when none is available, the request is returned with
        // only the video id, title and quality set.
        StsTokenInfo token = StsTokenManager.getInstance().getToken();
        if (token != null) {
            sts.setPlayAuth(token.getAccessKeyId());
            sts.setEncryptKey(token.getAccessKeySecret());
            sts.setSecurityToken(token.getSecurityToken());
        }
        return sts;
    }

    public void setZanNums(int num) {
        // Clamps negatives, e.g. -1 stores 0.
        if (num < 0)
            num = 0;
        this.zanNums = num;
    }

    public String getPlayableId() {
        // Type 1 items use videoId; every other type uses the card id.
        return isVideo() ? videoId : id;
    }

    /**
     * Writes the keys the JSON constructor reads, so the string can be parsed back into a
     * FeedItem2. Booleans go out as 1 or 0, and null strings and null nested objects are left out.
     */
    public String toJsonString() {
        JSONObject feedItem = new JSONObject();
        try {
            feedItem.put("card_type", cardType);
            feedItem.put("type", type);
            feedItem.put("source", source);
            feedItem.put("id", id);
            feedItem.put("title", title);
            feedItem.put("ucid", ucid);
            feedItem.put("video_id", videoId);
            feedItem.put("width", width);
            feedItem.put("height", height);
            feedItem.put("duration", duration);
            feedItem.put("poster_url", posterUrl);
            feedItem.put("category", category);
            feedItem.put("create_time", createTime);
            feedItem.put("view_time", viewTime);
            feedItem.put("ext_id", extId);
            feedItem.put("reject_reason", rejectReason);
            feedItem.put("is_follow", isFollow ? 1 : 0);
            feedItem.put("nickname", nickname);
            feedItem.put("avatar", avatar);
            feedItem.put("browse_nums", browseNums);
            feedItem.put("comment_nums", commentNums);
            feedItem.put("share_nums", shareNums);
            feedItem.put("zan_nums", zanNums);
            feedItem.put("zan_status", zanStatus ? 1 : 0);
            feedItem.put("is_public", isPublic ? 1 : 0);
            feedItem.put("follow_appear_num", followAppearNum);
            feedItem.put("next_hash_id", nextHashId);
            feedItem.put("tag", new JSONArray(tags));
            feedItem.put("imgs", new JSONArray(imgs));

            // One array variable is reused for each list, and a fresh JSONArray is assigned before
            // each one so entries do not mix.
            JSONArray array = new JSONArray();
            for (TopicItem topicItem : topicList) {
                array.put(topicItem.toJson());
            }
            feedItem.put("topic_list", array);

            array = new JSONArray();
            for (Material meterial : materials) {
                array.put(meterial.toJson());
            }
            feedItem.put("materials", array);
            // Optional parts are written only when set, just as the constructor leaves them null
            // when absent.
            if (topicInfo != null)
                feedItem.put("topic_info", topicInfo.toJson());
            if (teamInfo != null)
                feedItem.put("team_info", teamInfo.toJson());
            if (poiInfo != null)
                feedItem.put("poi_info", poiInfo.toJson());

            array = new JSONArray();
            for (UserTitle userTitle : userTitleList) {
                array.put(userTitle.toJson());
            }
            feedItem.put("user_title_info", array);

            array = new JSONArray();
            for (RemindUser remindUser : remindUserList) {
                array.put(remindUser.toJson());
            }
            feedItem.put("remind_user_list", array);
            if (coScreenInfo != null)
                feedItem.put("co_screen_info", coScreenInfo.toJson());
            if (recoInfo != null)
                feedItem.put("reco_info", recoInfo.toJson());
            // The single banner is wrapped in a one-element array to match the general_banner
            // array shape that the constructor reads.
            if (banner != null) {
                array = new JSONArray();
                array.put(banner.toJson());
                feedItem.put("general_banner", array);
            }
        } catch (JSONException e) {
            // On failure, the keys put so far are still returned as a string.
            LogUtils2.error(e, "toJsonString");
        }
        return feedItem.toString();
    }
}
