/*
 * Parses a recommendation card from JSON into a tree. The card holds optional tracking data, a
 * type, a title and a list of sections, and each section holds an optional activity description, a
 * list of users and a list of feed entries. Parsing runs top-down: each level constructs its
 * children from nested JSON objects and arrays, and an absent array gives an empty list. The
 * section and its three child types are also Parcelable, so a section can pass through a Parcel
 * while the card itself cannot. Each Parcelable reads its fields back in the order it writes them.
 */
package app.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendCart {
    public RecoInfo recoInfo;
    public int cartType;
    public String recommendTitle;
    public List<CartSection> sections;

    /**
     * obj must not be null. has() only checks that reco_info exists. If its value is not an
     * object, optJSONObject returns null and RecoInfo keeps all fields null.
     */
    public RecommendCart(JSONObject obj){
        if(obj.has("reco_info")){
            recoInfo = new RecoInfo(obj.optJSONObject("reco_info"));
        }
        // Missing keys give 0 and "" here rather than an exception.
        cartType = obj.optInt("cart_type");
        recommendTitle = obj.optString("recommend_title");
        sections = new ArrayList<>();
        // Each element of list goes to CartSection, which calls methods on it without a null
        // check, so every element must be a JSON object. A missing or non-array list leaves
        // sections empty.
        JSONArray sectionArray = obj.optJSONArray("list");
        if(sectionArray != null){
            for (int i = 0; i < sectionArray.length(); i++) {
                sections.add(new CartSection(sectionArray.optJSONObject(i)));
            }
        }
    }

    public List<CartSection> getSections() {
        return sections;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    /**
     * One section of a card. Built from JSON, info stays null when there is no info object, while
     * users and feeds are always created, possibly empty.
     */
    public static class CartSection implements Parcelable{
        public ActivityInfo2 info;
        public List<UserInfo> users;
        public List<FeedItem> feeds;

        public CartSection(JSONObject obj){
            if(obj.optJSONObject("info") != null){
                info = new ActivityInfo2(obj.optJSONObject("info"));
            }
            users = new ArrayList<>();
            JSONArray userArray = obj.optJSONArray("user_list");
            if(userArray != null){
                for (int i = 0; i < userArray.length(); i++) {
                    // Entries of user_list and feed_list go straight to UserInfo and FeedItem.
                    // Those constructors read from their argument without a null check, so each
                    // entry must be a JSON object.
                    users.add(new UserInfo(userArray.optJSONObject(i)));
                }
            }

            feeds = new ArrayList<>();
            JSONArray feedArray = obj.optJSONArray("feed_list");
            if(feedArray != null){
                for (int i = 0; i < feedArray.length(); i++) {
                    feeds.add(new FeedItem(feedArray.optJSONObject(i)));
                }
            }
        }

        public List<FeedItem> getFeeds() {
            return feeds;
        }

        public List<UserInfo> getUsers() {
            return users;
        }

        public ActivityInfo2 getInfo() {
            return info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors writeToParcel: info first, then users, then feeds. readParcelable uses
         * ActivityInfo2's class loader to resolve the class named in the Parcel. A null info
         * written by writeParcelable comes back as null.
         */
        public CartSection(Parcel parcel){
            info = parcel.readParcelable(ActivityInfo2.class.getClassLoader());
            users = parcel.createTypedArrayList(UserInfo.CREATOR);
            feeds = parcel.createTypedArrayList(FeedItem.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // writeParcelable records the class name before the fields, so the reader can find
            // ActivityInfo2's CREATOR. writeTypedList writes a count and then each item without
            // class names, which is why the reader passes each CREATOR explicitly.
            parcel.writeParcelable(info, flags);
            parcel.writeTypedList(users);
            parcel.writeTypedList(feeds);
        }

        /**
         * The framework reads this static field to rebuild sections from a Parcel.
         */
        public static final Creator<CartSection> CREATOR = new CartSectionCreator();

        /**
         * Describes an activity with sixteen string values and two string lists. Even level and
         * the values ending in Num are stored as strings, so a numeric JSON value arrives as its
         * text.
         */
        public static class ActivityInfo2 implements Parcelable{
            public String id;
            public String name;
            public String descText;
            public String summary;
            public String ucid;
            public String nickname;
            public String publishTime;
            public String openTime;
            public String ticket;
            public String eggTitle;
            public String eggRule;
            public String cityName;
            public String level;
            public String dakaUserNum;
            public String playNum;
            public String feedNum;
            public List<String> imgs;
            public List<String> bgImgs;

            /**
             * optString returns "" for a missing key and turns numbers into text; for example,
             * "play_num":12 gives playNum "12".
             */
            public ActivityInfo2(JSONObject obj){
                id = obj.optString("id");
                name = obj.optString("name");
                descText = obj.optString("desc_text");
                summary = obj.optString("summary");
                ucid = obj.optString("ucid");
                nickname = obj.optString("nickname");
                publishTime = obj.optString("publish_time");
                openTime = obj.optString("open_time");
                ticket = obj.optString("ticket");
                eggTitle = obj.optString("egg_title");
                eggRule = obj.optString("egg_rule");
                cityName = obj.optString("city_name");
                level = obj.optString("level");
                dakaUserNum = obj.optString("daka_user_num");
                playNum = obj.optString("play_num");
                feedNum = obj.optString("feed_num");
                imgs = new ArrayList<>();
                // The keys are img and bg_img. Every element is read with optString, so an array
                // of n elements always yields n strings, and a missing key gives an empty list.
                JSONArray imgArray = obj.optJSONArray("img");
                if(imgArray != null){
                    for (int i = 0; i < imgArray.length(); i++) {
                        imgs.add(imgArray.optString(i));
                    }
                }
                bgImgs = new ArrayList<>();
                JSONArray bgImgArray = obj.optJSONArray("bg_img");
                if(bgImgArray != null){
                    for (int i = 0; i < bgImgArray.length(); i++) {
                        bgImgs.add(bgImgArray.optString(i));
                    }
                }
            }

            public String getCityName() {
                return cityName;
            }

            public List<String> getBgImgs() {
                return bgImgs;
            }

            public String getDakaUserNum() {
                return dakaUserNum;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSummary() {
                return summary;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Reads the sixteen strings, then the two lists, in writeToParcel's order.
             * createStringArrayList returns null if writeStringList was given a null list.
             */
            public ActivityInfo2(Parcel parcel){
                id = parcel.readString();
                name = parcel.readString();
                descText = parcel.readString();
                summary = parcel.readString();
                ucid = parcel.readString();
                nickname = parcel.readString();
                publishTime = parcel.readString();
                openTime = parcel.readString();
                ticket = parcel.readString();
                eggTitle = parcel.readString();
                eggRule = parcel.readString();
                cityName = parcel.readString();
                level = parcel.readString();
                dakaUserNum = parcel.readString();
                playNum = parcel.readString();
                feedNum = parcel.readString();
                imgs = parcel.createStringArrayList();
                bgImgs = parcel.createStringArrayList();
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(id);
                parcel.writeString(name);
                parcel.writeString(descText);
                parcel.writeString(summary);
                parcel.writeString(ucid);
                parcel.writeString(nickname);
                parcel.writeString(publishTime);
                parcel.writeString(openTime);
                parcel.writeString(ticket);
                parcel.writeString(eggTitle);
                parcel.writeString(eggRule);
                parcel.writeString(cityName);
                parcel.writeString(level);
                parcel.writeString(dakaUserNum);
                parcel.writeString(playNum);
                parcel.writeString(feedNum);
                parcel.writeStringList(imgs);
                parcel.writeStringList(bgImgs);
            }

            public static final Creator<ActivityInfo2> CREATOR = new ActivityInfoCreator();

        }

        /**
         * A user within a section. meUcid is the only numeric field; optInt turns a missing or
         * non-numeric value into 0 and a numeric string such as "5" into 5.
         */
        public static class UserInfo implements Parcelable{
            public String ucid;
            public String nickname;
            public String sex;
            public int meUcid;
            public String avatar;

            public UserInfo(JSONObject obj){
                ucid = obj.optString("ucid");
                // Reads the key nikename, not nickname. When that key is absent, the field is "".
                nickname = obj.optString("nikename");
                sex = obj.optString("sex");
                meUcid = obj.optInt("me_ucid");
                avatar = obj.optString("avatar");
            }

            public String getAvatar() {
                return avatar;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order is ucid, nickname, sex, meUcid as an int, then avatar, matching
             * writeToParcel. Reading meUcid with readString would misalign every later field.
             */
            public UserInfo(Parcel parcel){
                ucid = parcel.readString();
                nickname = parcel.readString();
                sex = parcel.readString();
                meUcid = parcel.readInt();
                avatar = parcel.readString();
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(ucid);
                parcel.writeString(nickname);
                parcel.writeString(sex);
                parcel.writeInt(meUcid);
                parcel.writeString(avatar);
            }
            public static final Creator<UserInfo> CREATOR = new UserInfoCreator();

        }

        /**
         * A feed entry holding an id, a title and the strings of its imgs array.
         */
        public static class FeedItem implements Parcelable{
            public String feedId;
            public String title;
            public List<String> imgs;

            public FeedItem(JSONObject obj){
                feedId = obj.optString("feed_id");
                title = obj.optString("title");
                imgs = new ArrayList<>();
                JSONArray imgArray = obj.optJSONArray("imgs");
                if(imgArray != null){
                    for (int i = 0; i < imgArray.length(); i++) {
                        imgs.add(imgArray.optString(i));
                    }
                }
            }

            public List<String> getImgs() {
                return imgs;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same field order as writeToParcel: feedId, title, imgs.
             */
            public FeedItem(Parcel parcel){
                feedId = parcel.readString();
                title = parcel.readString();
                imgs = parcel.createStringArrayList();
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(feedId);
                parcel.writeString(title);
                parcel.writeStringList(imgs);
            }
            public static final Creator<FeedItem> CREATOR = new FeedItemCreator();

        }

    }

}
