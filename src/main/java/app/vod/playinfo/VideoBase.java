/*
 * Holds a video's basic metadata, filled from one JSON object whose keys are capitalised names
 * such as Title and VideoId. fromJson returns null only for null input. Each field is read under a
 * single key, with no lower-case alternative as in StreamInfo.
 */
package app.vod.playinfo;

import d.e.o.util.JsonFieldReader;

import org.json.JSONObject;

    /**
     * 视频基本信息
     */
public class VideoBase {
    public String creationTime;
    public String coverUrl;
    public String mStatus;
    public String mMediaType;
    public String videoId;
    public float mDuration;
    public String mTitle;

    public static VideoBase fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VideoBase base = new VideoBase();
        base.creationTime = JsonFieldReader.getString(jsonObject, "CreationTime");
        base.coverUrl = JsonFieldReader.getString(jsonObject, "CoverURL");
        base.mStatus = JsonFieldReader.getString(jsonObject, "Status");
        base.mMediaType = JsonFieldReader.getString(jsonObject, "MediaType");
        base.videoId = JsonFieldReader.getString(jsonObject, "VideoId");
        // Read through getInt and stored in a float, so the field always holds a whole number even
        // when the JSON duration has a fraction.
        base.mDuration = JsonFieldReader.getInt(jsonObject, "Duration");
        base.mTitle = JsonFieldReader.getString(jsonObject, "Title");

        return base;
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

    public String getCoverUrl(){
        return coverUrl;
    }


}
