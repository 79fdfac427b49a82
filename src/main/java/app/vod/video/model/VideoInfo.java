/*
 * Converts the player's VideoMeta into this video summary, whose fields all start as empty
 * strings.
 */
package app.vod.video.model;

import app.player.model.VideoMeta;

public class VideoInfo {

    public String customerId = "";
    public String videoId = "";
    public String mStatus = "";
    public String mTitle = "";
    public String coverUrl = "";

    /**
     * Null input yields null. The status is always "Normal" and customerId is always empty,
     * whatever the source holds; id, title and cover come from the getters.
     */
    public static VideoInfo fromVideoItem(VideoMeta videoItem) {
        if (videoItem == null) return null;
        VideoInfo info = new VideoInfo();
        info.customerId = "";
        info.videoId = videoItem.getVid();
        info.mTitle = videoItem.getTitle();
        info.mStatus = "Normal";
        info.coverUrl = videoItem.getCoverUrl();
        return info;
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
