/*
 * Builds a recommended user (ucid, nickname, avatar) with a list of SVideoModel entries from JSON,
 * and writes and reads the same data through a Parcel. The video list is parceled with
 * writeTypedList and rebuilt with SVideoModel.CREATOR, so each entry goes through SVideoModel's
 * own parcel code.
 */
package com.cyrano.openbox.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:    推荐用户
 */
public class RecommendUserModel implements Parcelable {

    public static final Creator<RecommendUserModel> CREATOR = new Creator<RecommendUserModel>() {
        @Override
        public RecommendUserModel createFromParcel(Parcel in) {
            return new RecommendUserModel(in);
        }

        @Override
        public RecommendUserModel[] newArray(int size) {
            return new RecommendUserModel[size];
        }
    };
    private String ucid;
    private String nickname;
    private String avatar;
    private List<SVideoModel> videoList;

    public String getUcid() {
        return ucid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<SVideoModel> getVideoList() {
        return videoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The three strings come first and the typed list last, and the Parcel constructor reads
        // them in this exact order.
        parcel.writeString(ucid);
        parcel.writeString(nickname);
        parcel.writeString(avatar);
        parcel.writeTypedList(videoList);
    }

    public RecommendUserModel(JSONObject json) {
        ucid = json.optString("ucid");
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");

        // The list is created up front, so a missing or non-array "videoList" leaves it empty
        // rather than null. Each element is parsed by the SVideoModel JSON constructor.
        videoList = new ArrayList<>();
        JSONArray array = json.optJSONArray("videoList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                videoList.add(new SVideoModel(array.optJSONObject(i)));
            }
        }
    }

    protected RecommendUserModel(Parcel in) {
        ucid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        videoList = in.createTypedArrayList(SVideoModel.CREATOR);
    }
}
