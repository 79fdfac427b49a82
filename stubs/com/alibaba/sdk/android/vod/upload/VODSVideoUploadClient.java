package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

/**
 * Stand-in for the Aliyun VOD short-video upload SDK's client interface (VODSVideoUploadClient).
 */
public interface VODSVideoUploadClient {
    void init();

    void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback);

    void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiredTime);

    void cancel();
}
