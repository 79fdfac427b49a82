/*
 * Builds a user card from JSON: id, nickname and avatar strings, plus the entries of the videoList
 * array, each handed to FeedItem2.
 */
package app.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCard {
    public String ucid;
    public String nickname;
    public String avatar;
    public List<FeedItem2> videos;

    public UserCard(JSONObject obj){
        ucid = obj.optString("ucid");
        nickname = obj.optString("nickname");
        avatar = obj.optString("avatar");
        // videos starts as a list here. It stays empty when videoList is absent or not an array,
        // so getVideos returns an empty list rather than null for such input.
        videos = new ArrayList<>();
        JSONArray array = obj.optJSONArray("videoList");
        if(array != null){
            for (int i = 0; i < array.length(); i++) {
                videos.add(new FeedItem2(array.optJSONObject(i)));
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUcid() {
        return ucid;
    }

    public List<FeedItem2> getVideos() {
        return videos;
    }

    public String getNickname() {
        return nickname;
    }
}
