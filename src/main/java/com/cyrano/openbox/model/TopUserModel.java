/*
 * Wraps a recommendation block of top users: an optional RecoInfo, an int read from "cart_type",
 * and a list of TopUser entries parsed from the "list" array. The JSON constructor builds it from
 * a server object. writeToParcel and the Parcel constructor carry the same three values in the
 * order recoInfo, cartType, users. Each TopUser parcels itself through its own CREATOR.
 */
package com.cyrano.openbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 推荐大v
 */
public class TopUserModel implements Parcelable {

    private RecoInfo recoInfo;
    private int cartType;
    private List<TopUser> users;

    public TopUserModel(JSONObject json) {
        // recoInfo stays null unless the key "reco_info" is present.
        if (json.has("reco_info")) {
            recoInfo = new RecoInfo(json.optJSONObject("reco_info"));
        }
        // users is created before parsing, so a missing or non-array "list" yields an empty list.
        // Each element becomes a TopUser.
        users = new ArrayList<>();
        cartType = json.optInt("cart_type");
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                users.add(new TopUser(array.optJSONObject(i)));
            }
        }
    }

    /**
     * Reads recoInfo first because writeToParcel writes it first. A null recoInfo written with
     * writeParcelable comes back as null.
     */
    protected TopUserModel(Parcel in) {
        recoInfo = in.readParcelable(RecoInfo.class.getClassLoader());
        cartType = in.readInt();
        users = in.createTypedArrayList(TopUser.CREATOR);
    }

    public List<TopUser> getUsers() {
        return users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(recoInfo, i);
        parcel.writeInt(cartType);
        parcel.writeTypedList(users);
    }

    public static final Creator<TopUserModel> CREATOR = new Creator<TopUserModel>() {
        @Override
        public TopUserModel createFromParcel(Parcel in) {
            return new TopUserModel(in);
        }

        @Override
        public TopUserModel[] newArray(int size) {
            return new TopUserModel[size];
        }
    };


    /**
     * One recommended user whose three counters are read with optInt, so a missing count reads as
     * 0. It is parceled as three strings followed by three ints.
     */
    public static class TopUser implements Parcelable {
        private String ucid;
        private String nickname;
        private String avatar;
        private int zanNums;
        private int followNums;
        private int fansNums;

        public TopUser(JSONObject json) {
            ucid = json.optString("ucid");
            nickname = json.optString("nickname");
            avatar = json.optString("avatar");
            zanNums = json.optInt("zan_nums");
            followNums = json.optInt("follow_nums");
            fansNums = json.optInt("fans_nums");
        }

        protected TopUser(Parcel in) {
            ucid = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            zanNums = in.readInt();
            followNums = in.readInt();
            fansNums = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor above: ucid, nickname, avatar, then
            // zanNums, followNums, fansNums.
            dest.writeString(ucid);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeInt(zanNums);
            dest.writeInt(followNums);
            dest.writeInt(fansNums);
        }

        public static final Creator<TopUser> CREATOR = new Creator<TopUser>() {
            @Override
            public TopUser createFromParcel(Parcel in) {
                return new TopUser(in);
            }

            @Override
            public TopUser[] newArray(int size) {
                return new TopUser[size];
            }
        };
    }
}
