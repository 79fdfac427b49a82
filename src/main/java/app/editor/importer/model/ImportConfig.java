/*
 * Carries import settings as one Serializable object. Values are set through ImportConfigBuilder,
 * whose build returns its single internal instance. Calling build twice therefore yields the same
 * object, and setters used after build still change it. minDuration, maxDuration and sortMode have
 * no setter and keep their defaults of 2000, 300000 and 0. mediaItem is the only field with a
 * public setter and, being transient, is dropped on serialization.
 */
package app.editor.importer.model;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

import java.io.Serializable;

/**
 * Output settings of the gallery import (ratio, resolution, encoder) and the item being cropped.
 */
public class ImportConfig implements Serializable {
    private int ratio;
    private int resolutionMode;
    private boolean tailAnimation;
    private String entrance;
    /**
     * FILL unless the builder sets another mode.
     */
    private VideoDisplayMode cropMode = VideoDisplayMode.FILL;
    private int frameRate;
    private int gop;
    private int bitrate;
    private VideoQuality videoQuality = VideoQuality.SSD;
    /**
     * SSD quality and the H264_HARDWARE encoder apply unless the builder overrides them.
     */
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
    private int minCropDuration;
    /**
     * These stay at their initial values because nothing in this class can change them.
     */
    private int minDuration = 2000;
    private int maxDuration = 300000;
    private int sortMode;
    /* the selected item a crop screen is opened for */
    private transient MediaItem mediaItem;

    public int getRatio() { return ratio; }
    public int getResolutionMode() { return resolutionMode; }
    public boolean isTailAnimation() { return tailAnimation; }
    public String getEntrance() { return entrance; }
    public VideoDisplayMode getCropMode() { return cropMode; }
    public int getFrameRate() { return frameRate; }
    public int getGop() { return gop; }
    public int getBitrate() { return bitrate; }
    public VideoQuality getVideoQuality() { return videoQuality; }
    public VideoCodecs getVideoCodec() { return videoCodec; }
    public int getMinCropDuration() { return minCropDuration; }
    public int getMinDuration() { return minDuration; }
    public int getMaxDuration() { return maxDuration; }
    public int getSortMode() { return sortMode; }
    /**
     * Null after the config is deserialized, because the field is transient; setMediaItem has to
     * supply it again.
     */
    public MediaItem getMediaItem() { return mediaItem; }
    public void setMediaItem(MediaItem mediaItem) { this.mediaItem = mediaItem; }

    /**
     * Writes straight into the config it will return, and each setter returns the builder so calls
     * can be chained.
     */
    public static class ImportConfigBuilder {
        private final ImportConfig config = new ImportConfig();

        public ImportConfigBuilder setRatio(int ratio) { config.ratio = ratio; return this; }
        public ImportConfigBuilder setResolutionMode(int mode) { config.resolutionMode = mode; return this; }
        public ImportConfigBuilder setTailAnimation(boolean tail) { config.tailAnimation = tail; return this; }
        public ImportConfigBuilder setEntrance(String entrance) { config.entrance = entrance; return this; }
        public ImportConfigBuilder setCropMode(VideoDisplayMode mode) { config.cropMode = mode; return this; }
        public ImportConfigBuilder setFrameRate(int frameRate) { config.frameRate = frameRate; return this; }
        public ImportConfigBuilder setGop(int gop) { config.gop = gop; return this; }
        public ImportConfigBuilder setBitrate(int bitrate) { config.bitrate = bitrate; return this; }
        public ImportConfigBuilder setVideoQuality(VideoQuality quality) { config.videoQuality = quality; return this; }
        public ImportConfigBuilder setVideoCodec(VideoCodecs codec) { config.videoCodec = codec; return this; }
        public ImportConfigBuilder setMinCropDuration(int duration) { config.minCropDuration = duration; return this; }

        /**
         * Hands back the same instance on every call, without validation or copying.
         */
        public ImportConfig build() {
            return config;
        }
    }
}
