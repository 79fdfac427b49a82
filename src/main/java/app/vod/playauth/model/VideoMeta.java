/*
 * Holds the status, id, title and cover URL of a video parsed from JSON, with every field starting
 * as an empty string.
 */
package app.vod.playauth.model;

import d.e.o.util.JsonFieldReader;

import org.json.JSONObject;

public class VideoMeta {
    public String videoId = "";
    public String mStatus = "";
    public String mTitle = "";
    public String coverUrl = "";

    /**
     * Never returns null: a null object yields an instance that keeps its empty-string defaults.
     * Otherwise each field takes whatever JsonFieldReader returns for "Status", "VideoId", "Title"
     * and "CoverURL", replacing the default.
     */
    public static VideoMeta fromJson(JSONObject jsonObject) {
        VideoMeta videoMeta = new VideoMeta();
        if (jsonObject == null) return videoMeta;

        videoMeta.mStatus = JsonFieldReader.getString(jsonObject, "Status");
        videoMeta.videoId = JsonFieldReader.getString(jsonObject, "VideoId");
        videoMeta.mTitle = JsonFieldReader.getString(jsonObject, "Title");
        videoMeta.coverUrl = JsonFieldReader.getString(jsonObject, "CoverURL");
        return videoMeta;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
