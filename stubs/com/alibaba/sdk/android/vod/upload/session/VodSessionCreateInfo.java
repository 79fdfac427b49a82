package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

/**
 * Stand-in for the Aliyun VOD short-video upload SDK's session parameters (VodSessionCreateInfo):
 * files, STS credentials, part size, video info and HTTP settings.
 */
public class VodSessionCreateInfo {
    String imagePath;
    String videoPath;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    String expriedTime;
    boolean isTranscode = true;
    long partSize = 1024 * 1024;
    SvideoInfo svideoInfo;
    VodHttpClientConfig vodHttpClientConfig;
    String templateGroupId;

    public String getImagePath() { return imagePath; }
    public String getVideoPath() { return videoPath; }
    public String getAccessKeyId() { return accessKeyId; }
    public String getAccessKeySecret() { return accessKeySecret; }
    public String getSecurityToken() { return securityToken; }
    public String getExpriedTime() { return expriedTime; }
    public boolean isTranscode() { return isTranscode; }
    public long getPartSize() { return partSize; }
    public SvideoInfo getSvideoInfo() { return svideoInfo; }
    public VodHttpClientConfig getVodHttpClientConfig() { return vodHttpClientConfig; }
    public String getTemplateGroupId() { return templateGroupId; }

    public static class Builder {
        private final VodSessionCreateInfo info = new VodSessionCreateInfo();

        public Builder setImagePath(String v) { info.imagePath = v; return this; }
        public Builder setVideoPath(String v) { info.videoPath = v; return this; }
        public Builder setAccessKeyId(String v) { info.accessKeyId = v; return this; }
        public Builder setAccessKeySecret(String v) { info.accessKeySecret = v; return this; }
        public Builder setSecurityToken(String v) { info.securityToken = v; return this; }
        public Builder setExpriedTime(String v) { info.expriedTime = v; return this; }
        public Builder setIsTranscode(boolean v) { info.isTranscode = v; return this; }
        public Builder setPartSize(long v) { info.partSize = v; return this; }
        public Builder setSvideoInfo(SvideoInfo v) { info.svideoInfo = v; return this; }
        public Builder setVodHttpClientConfig(VodHttpClientConfig v) { info.vodHttpClientConfig = v; return this; }
        public Builder setTemplateGroupId(String v) { info.templateGroupId = v; return this; }

        /**
         * build returns the builder's own object, so setter calls made after build still change
         * the info already handed out.
         */
        public VodSessionCreateInfo build() {
            return info;
        }
    }
}
