/*
 * Holds metadata for one video, with a per-quality size map filled through putSize and read
 * through getSize.
 */
package app.player.model;

import java.util.HashMap;
import java.util.Map;

public class VideoInfo {
    public String videoId = "";
    public String mTitle = "";
    /**
     * Keyed by quality string; calling putSize again with the same key replaces the earlier size.
     */
    public Map<String, Long> sizes = new HashMap<>();
    public int mDuration = 0;
    /**
     * mStatus has a setter but no getter here.
     */
    public String mStatus = "";
    public String coverUrl = "";

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void putSize(String quality, long size) {
        this.sizes.put(quality, size);
    }

    public long getSize(String quality) {
        // Call only for a quality already passed to putSize: a missing key yields null, and
        // unboxing that to long throws NullPointerException.
        return this.sizes.get(quality);
    }

    public int getDuration() {
        return this.mDuration;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
