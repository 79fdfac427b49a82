package com.aliyun.crop.struct;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

/**
 * Stand-in for the Aliyun crop SDK's CropParam (not served): one media file to crop/transcode.
 */
public class CropParam {
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;

    private String inputPath;
    private String outputPath;
    private int mediaType;
    private long startTime;
    private long endTime;
    private VideoDisplayMode scaleMode;
    private VideoQuality quality;

    public String getInputPath() { return inputPath; }
    public void setInputPath(String inputPath) { this.inputPath = inputPath; }
    public String getOutputPath() { return outputPath; }
    public void setOutputPath(String outputPath) { this.outputPath = outputPath; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public VideoDisplayMode getScaleMode() { return scaleMode; }
    public void setScaleMode(VideoDisplayMode scaleMode) { this.scaleMode = scaleMode; }
    public VideoQuality getQuality() { return quality; }
    public void setQuality(VideoQuality quality) { this.quality = quality; }
}
