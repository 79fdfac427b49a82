/*
 * Reads five integer metadata values from a video file into fields, once, in the constructor, and
 * exposes them through getters. An empty path or a missing file returns early, leaving every field
 * at 0 and retriever null.
 */
package app.media.meta;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class VideoMetadata {
    public MediaMetadataRetriever retriever;
    public int bitrate;
    public int duration;
    public int height;
    public int width;
    /**
     * 视频旋转角度
     */
    public int rotation;

    public VideoMetadata(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // The retriever is created only after both path checks pass, and setDataSource is given
        // the absolute path.
        this.retriever = new MediaMetadataRetriever();
        this.retriever.setDataSource(file.getAbsolutePath());
        // Each value is parsed only when it is present and non-empty; an absent key leaves its
        // field at 0.
        String value = this.retriever.extractMetadata(18);
        if (!TextUtils.isEmpty(value)) {
            this.width = Integer.valueOf(value).intValue();
        }
        value = this.retriever.extractMetadata(19);
        if (!TextUtils.isEmpty(value)) {
            this.height = Integer.valueOf(value).intValue();
        }
        value = this.retriever.extractMetadata(9);
        if (!TextUtils.isEmpty(value)) {
            this.duration = Integer.valueOf(value).intValue();
        }
        value = this.retriever.extractMetadata(20);
        if (!TextUtils.isEmpty(value)) {
            // Only this parse catches NumberFormatException, leaving bitrate at 0 when the value
            // is not numeric.
            try {
                this.bitrate = Integer.valueOf(value).intValue();
            } catch (NumberFormatException e) {
            }
        }
        value = this.retriever.extractMetadata(24);
        if (!TextUtils.isEmpty(value)) {
            this.rotation = Integer.valueOf(value).intValue();
        }
        try {
            this.retriever.release();
        } catch (Exception e) {
            // Nothing is read from the retriever after this point.
        }
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getRotation() {
        return this.rotation;
    }
}
