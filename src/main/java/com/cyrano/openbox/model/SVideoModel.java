/*
 * Models one short video item parsed from JSON, with its author, counters, tags, images and
 * optional topic, team, point-of-interest and recommendation data, and lets it travel between
 * components as a Parcelable. As a PlayableVideo it reports SourceType.TYPE_STS and builds an f
 * object from videoId, title and the account values returned by c.a().b(). It also offers the
 * poster URL as the cover. The JSON constructor reads all scalar fields and lists, and reads the
 * nested objects only when their keys are present. writeToParcel and the Parcel constructor must
 * list the fields in the same order. The nested TopicItem, TopicInfo, TeamInfo and PoiInfo classes
 * follow the same JSON-plus-Parcel pattern.
 */
package com.cyrano.openbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.svideo.editor.e.b_2;
import com.aliyun.svideo.editor.e.c;
import com.aliyun.vodplayer.media.f;
import com.cyrano.openbox.video.PlayableVideo;
import com.cyrano.openbox.video.source.SourceType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SVideoModel extends PlayableVideo implements Parcelable {

    private int cardType;
    private int type;
    private int source;
    private String id;
    private String title;
    private String ucid;
    private String videoId;
    private int width;
    private int height;
    private int duration;
    private String posterUrl;
    private String category;
    private String createTime;
    private String viewTime;
    private String rejectReason;
    private String extId;
    private String nickname;
    private String avatar;
    private boolean follow;
    private int browseNums;
    private int commentNums;
    private int shareNums;
    private int zanNums;
    private boolean zanStatus;
    private String nextHashId;
    /**
     * These are ArrayList rather than List because createStringArrayList and createTypedArrayList
     * return ArrayLists that are assigned straight back to these fields.
     */
    private ArrayList<String> tags;
    private ArrayList<String> imgs;
    private ArrayList<TopicItem> topicList;
    /**
     * The four nested objects stay null when their JSON key is absent, so callers must null-check
     * them. The three lists are non-null when the object came from JSON.
     */
    private TopicInfo topicInfo;
    private TeamInfo teamInfo;
    private PoiInfo poiInfo;
    private RecoInfo recoInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public int getShareNums() {
        return shareNums;
    }

    public int getZanNums() {
        return zanNums;
    }

    /**
     * Negative counts are clamped, so setZanNums(-1) stores 0. Values coming through the JSON or
     * Parcel constructors are stored as read, without this clamp.
     */
    public void setZanNums(int zanNums) {
        this.zanNums = zanNums < 0 ? 0 : zanNums;
    }

    public boolean isZanStatus() {
        return zanStatus;
    }

    public void setZanStatus(boolean zanStatus) {
        this.zanStatus = zanStatus;
    }

    public String getNextHashId() {
        return nextHashId;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object and
     * in its next parcel.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    /**
     * Stores the caller's list as is. A null list is later written to the Parcel as null and read
     * back as null.
     */
    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * Live list: adding or removing TopicItems here changes what writeToParcel sends.
     */
    public ArrayList<TopicItem> getTopicList() {
        return topicList;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    /**
     * The new value, or null when cleared, is what the next writeToParcel writes for poiInfo.
     */
    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public RecoInfo getRecoInfo() {
        return recoInfo;
    }

    @Override
    public SourceType getSourceType() {
        // Fixed value: every SVideoModel reports the STS source type, whatever its fields hold.
        return SourceType.TYPE_STS;
    }

    @Override
    public f getStsSource() {
        // accountInfo is fetched from c.a().b() on each call, so the result reflects whatever that
        // call returns at that moment.
        b_2 accountInfo = c.a().b();
        f vodInfo = new f();
        // When accountInfo is null a new f is still returned, but neither videoId, title nor any
        // account value is passed to it.
        if (accountInfo != null) {
            // videoId, the title, and the account's key id, key secret and security token are
            // handed to vodInfo only inside this branch.
            vodInfo.bh(videoId);
            vodInfo.setTitle(this.title);
            vodInfo.bk(accountInfo.getAccessKeyId());
            vodInfo.bl(accountInfo.getAccessKeySecret());
            vodInfo.setSecurityToken(accountInfo.getSecurityToken());
        }
        return vodInfo;
    }


    @Override
    public String getCoverUrl() {
        // The cover comes from the poster_url value, so an item without that key yields an empty
        // string here.
        return getPosterUrl();
    }

    /**
     * Leaves every field at its Java default: null strings, lists and nested objects, 0 for ints
     * and false for booleans.
     */
    public SVideoModel() {
    }

    /**
     * Missing keys fall back to optString's empty string and optInt's 0, so string and int fields
     * are never null after this constructor. A null json throws.
     */
    public SVideoModel(JSONObject json) {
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
        // True only when "is_follow" is exactly 1. A value of 2 or a missing key gives false.
        follow = json.optInt("is_follow") == 1;
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        browseNums = json.optInt("browse_nums");
        commentNums = json.optInt("comment_nums");
        shareNums = json.optInt("share_nums");
        zanNums = json.optInt("zan_nums");
        // Same exact-1 rule as follow: "zan_status" 1 gives true, anything else false.
        zanStatus = json.optInt("zan_status") == 1;
        nextHashId = json.optString("next_hash_id");
        // Each list is created before its array is read, so a missing or non-array key leaves an
        // empty list. Each element is read with optString.
        tags = new ArrayList<>();
        JSONArray tagArray = json.optJSONArray("tag");
        if (tagArray != null) {
            for (int i = 0; i < tagArray.length(); i++) {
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
        // Each "topic_list" element goes through the TopicItem JSON constructor, keeping array
        // order.
        topicList = new ArrayList<>();
        JSONArray topicArray = json.optJSONArray("topic_list");
        if (topicArray != null) {
            for (int i = 0; i < topicArray.length(); i++) {
                topicList.add(new TopicItem(topicArray.optJSONObject(i)));
            }
        }
        // Nested objects are built only when the key holds a JSON object. Otherwise the field
        // keeps its null default.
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

        // recoInfo stays null unless the key "reco_info" is present.
        if (json.has("reco_info")) {
            recoInfo = new RecoInfo(json.optJSONObject("reco_info"));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here is the wire format. The Parcel constructor reads ints, strings, bytes
        // and lists in exactly this sequence, so any added field must be inserted at the same
        // position on both sides.
        parcel.writeInt(this.cardType);
        parcel.writeInt(this.type);
        parcel.writeInt(this.source);
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.ucid);
        parcel.writeString(this.videoId);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.duration);
        parcel.writeString(this.posterUrl);
        parcel.writeString(this.category);
        parcel.writeString(this.createTime);
        parcel.writeString(this.viewTime);
        parcel.writeString(this.extId);
        parcel.writeString(this.rejectReason);
        // Booleans travel as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        parcel.writeByte(this.follow ? (byte) 1 : (byte) 0);
        parcel.writeString(this.nickname);
        parcel.writeString(this.avatar);
        parcel.writeInt(this.browseNums);
        parcel.writeInt(this.commentNums);
        parcel.writeInt(this.shareNums);
        parcel.writeInt(this.zanNums);
        parcel.writeByte(this.zanStatus ? (byte) 1 : 0);
        parcel.writeString(this.nextHashId);
        // String lists are written with their length first. A null list is written as null and
        // createStringArrayList returns null for it.
        parcel.writeStringList(this.tags);
        parcel.writeStringList(this.imgs);
        parcel.writeTypedList(this.topicList);
        // writeParcelable records each object's class before its data, and writes null for a
        // missing object, so absent nested objects come back as null.
        parcel.writeParcelable(this.topicInfo, i);
        parcel.writeParcelable(this.teamInfo, i);
        parcel.writeParcelable(this.poiInfo, i);
        parcel.writeParcelable(this.recoInfo, i);
    }

    /**
     * Android locates this static field by name to rebuild an SVideoModel from a Parcel.
     * RecommendUserModel also passes it to createTypedArrayList for its video list.
     */
    public static final Creator<SVideoModel> CREATOR = new Creator<SVideoModel>() {
        @Override
        public SVideoModel createFromParcel(Parcel in) {
            return new SVideoModel(in);
        }

        @Override
        public SVideoModel[] newArray(int size) {
            return new SVideoModel[size];
        }
    };

    /**
     * Reads in the exact order written by writeToParcel. Any mismatch would misread every later
     * field, since Parcel values carry no names.
     */
    protected SVideoModel(Parcel in) {
        this.cardType = in.readInt();
        this.type = in.readInt();
        this.source = in.readInt();
        this.id = in.readString();
        this.title = in.readString();
        this.ucid = in.readString();
        this.videoId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readInt();
        this.posterUrl = in.readString();
        this.category = in.readString();
        this.createTime = in.readString();
        this.viewTime = in.readString();
        this.extId = in.readString();
        this.rejectReason = in.readString();
        this.follow = in.readByte() != 0;
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.browseNums = in.readInt();
        this.commentNums = in.readInt();
        this.shareNums = in.readInt();
        this.zanNums = in.readInt();
        this.zanStatus = in.readByte() != 0;
        this.nextHashId = in.readString();
        this.tags = in.createStringArrayList();
        this.imgs = in.createStringArrayList();
        this.topicList = in.createTypedArrayList(TopicItem.CREATOR);
        // Each nested class's loader is passed so readParcelable can resolve the class recorded in
        // the parcel and call its CREATOR.
        this.topicInfo = in.readParcelable(TopicInfo.class.getClassLoader());
        this.teamInfo = in.readParcelable(TeamInfo.class.getClassLoader());
        this.poiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
        this.recoInfo = in.readParcelable(RecoInfo.class.getClassLoader());
    }

    /**
     * A topic reference with an int id and a title, parsed from one element of "topic_list" and
     * parceled as an int, then a string.
     */
    public static class TopicItem implements Parcelable {

        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeString(title);
        }

        public static final Creator<TopicItem> CREATOR = new Creator<TopicItem>() {
            @Override
            public TopicItem createFromParcel(Parcel in) {
                return new TopicItem(in);
            }

            @Override
            public TopicItem[] newArray(int size) {
                return new TopicItem[size];
            }
        };

        protected TopicItem(Parcel in) {
            id = in.readInt();
            title = in.readString();
        }

        public TopicItem(JSONObject json) {
            // optInt turns a missing or non-numeric id into 0. TopicInfo, by contrast, keeps its
            // id as a string.
            id = json.optInt("id");
            title = json.optString("title");
        }
    }


    /**
     * Full topic details from "topic_info". Every field is a string, so numeric-looking values
     * such as status or position are kept as text.
     */
    public static class TopicInfo implements Parcelable {

        private String id;
        private String title;
        private String img;
        private String descText;
        private String status;
        private String position;
        private String createTime;
        private String updateTime;
        private String ucid;
        private String source;
        private String recommendType;
        private String showType;
        private String h5Url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Thirteen strings in a fixed order. The Parcel constructor below reads the same
            // sequence, with position before createTime.
            parcel.writeString(id);
            parcel.writeString(title);
            parcel.writeString(img);
            parcel.writeString(descText);
            parcel.writeString(status);
            parcel.writeString(position);
            parcel.writeString(createTime);
            parcel.writeString(updateTime);
            parcel.writeString(ucid);
            parcel.writeString(source);
            parcel.writeString(recommendType);
            parcel.writeString(showType);
            parcel.writeString(h5Url);
        }

        public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
            @Override
            public TopicInfo createFromParcel(Parcel in) {
                return new TopicInfo(in);
            }

            @Override
            public TopicInfo[] newArray(int size) {
                return new TopicInfo[size];
            }
        };

        /**
         * JSON reading order differs from the Parcel order (create_time before position). That is
         * harmless, since only writeToParcel and the Parcel constructor must agree.
         */
        public TopicInfo(JSONObject json) {
            id = json.optString("id");
            title = json.optString("title");
            img = json.optString("img");
            descText = json.optString("desc_text");
            status = json.optString("status");
            createTime = json.optString("create_time");
            updateTime = json.optString("update_time");
            position = json.optString("position");
            ucid = json.optString("ucid");
            source = json.optString("source");
            recommendType = json.optString("recommend_type");
            showType = json.optString("show_type");
            h5Url = json.optString("h5_url");
        }

        protected TopicInfo(Parcel in) {
            id = in.readString();
            title = in.readString();
            img = in.readString();
            descText = in.readString();
            status = in.readString();
            position = in.readString();
            createTime = in.readString();
            updateTime = in.readString();
            ucid = in.readString();
            source = in.readString();
            recommendType = in.readString();
            showType = in.readString();
            h5Url = in.readString();
        }
    }

    /**
     * Team data from "team_info". userNums is kept as a string, and added is the only non-string
     * field.
     */
    public static class TeamInfo implements Parcelable {

        private String id;
        private String img;
        private String title;
        private String content;
        private String teamId;
        private String pictextId;
        private String userNums;
        private boolean added;

        public String getTeamId() {
            return teamId;
        }

        public TeamInfo(JSONObject json) {
            id = json.optString("id");
            teamId = json.optString("team_id");
            img = json.optString("img");
            title = json.optString("title");
            content = json.optString("content");
            pictextId = json.optString("pictext_id");
            userNums = json.optString("user_nums");
            // Uses a nonzero test, so "is_add" of 2 gives true. follow and zanStatus in the outer
            // class, by contrast, require exactly 1.
            added = json.optInt("is_add") != 0;
        }

        /**
         * Reads in write order, with teamId fifth, which differs from the JSON constructor where
         * team_id is read second.
         */
        protected TeamInfo(Parcel in) {
            id = in.readString();
            img = in.readString();
            title = in.readString();
            content = in.readString();
            teamId = in.readString();
            pictextId = in.readString();
            userNums = in.readString();
            added = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(img);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(teamId);
            dest.writeString(pictextId);
            dest.writeString(userNums);
            // added is sent as a single byte, 1 or 0, matching the != 0 test on reading.
            dest.writeByte((byte) (added ? 1 : 0));
        }

        public static final Creator<TeamInfo> CREATOR = new Creator<TeamInfo>() {
            @Override
            public TeamInfo createFromParcel(Parcel in) {
                return new TeamInfo(in);
            }

            @Override
            public TeamInfo[] newArray(int size) {
                return new TeamInfo[size];
            }
        };
    }


    /**
     * Point-of-interest data from "poi_info". The no-argument constructor and setters also let it
     * be built without JSON.
     */
    public static class PoiInfo implements Parcelable {

        private String poiId;
        private String poiName;
        private String pointId; // 点位id
        private String summary; // 摘要
        private String location;
        private int type;
        private int joinNum; // 参与数
        private String cityName; //城市名称
        private List<String> imgs;

        /**
         * Leaves imgs null, whereas the JSON constructor always creates the list.
         */
        public PoiInfo(){

        }

        public PoiInfo(JSONObject json) {
            poiId = json.optString("poi_id");
            poiName = json.optString("poi_name");
            pointId = json.optString("point_id");
            summary = json.optString("summary");
            // The JSON key "lbs" is what fills the location field.
            location = json.optString("lbs");
            type = json.optInt("type");
            joinNum = json.optInt("join_num");
            cityName = json.optString("city_name");
            // Created before reading, so a missing or non-array "imgs" leaves an empty list rather
            // than null.
            imgs = new ArrayList<>();
            JSONArray array = json.optJSONArray("imgs");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    imgs.add(array.optString(i));
                }
            }
        }

        protected PoiInfo(Parcel in) {
            poiId = in.readString();
            poiName = in.readString();
            pointId = in.readString();
            summary = in.readString();
            location = in.readString();
            type = in.readInt();
            joinNum = in.readInt();
            cityName = in.readString();
            // Returns null if a null list was written, for example from an instance made by the
            // no-argument constructor.
            imgs = in.createStringArrayList();
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public String getPointId() {
            return pointId;
        }

        public String getSummary() {
            return summary;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public List<String> getImgs() {
            return imgs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor: five strings, two ints, the city name, then
            // the image list.
            dest.writeString(poiId);
            dest.writeString(poiName);
            dest.writeString(pointId);
            dest.writeString(summary);
            dest.writeString(location);
            dest.writeInt(type);
            dest.writeInt(joinNum);
            dest.writeString(cityName);
            dest.writeStringList(imgs);
        }

        public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
            @Override
            public PoiInfo createFromParcel(Parcel in) {
                return new PoiInfo(in);
            }

            @Override
            public PoiInfo[] newArray(int size) {
                return new PoiInfo[size];
            }
        };
    }
}
