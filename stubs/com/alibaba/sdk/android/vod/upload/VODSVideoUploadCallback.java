package com.alibaba.sdk.android.vod.upload;

/**
 * Stand-in for the Aliyun VOD short-video upload SDK's callback (VODSVideoUploadCallback).
 */
public interface VODSVideoUploadCallback {
    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    void onSTSTokenExpried();

    void onUploadRetry(String code, String message);

    void onUploadRetryResume();
}
