package com.alibaba.sdk.android.vod.upload.model;

/**
 * Stand-in for the Aliyun VOD short-video upload SDK's video description (SvideoInfo).
 */
public class SvideoInfo {
    private String title;
    private String desc;
    private Integer cateId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getCateId() {
        return cateId;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }
}
