/*
 * Handles a token request made while an upload is already running. A new token is pushed into the
 * uploader's existing client through refreshSTSToken so the upload can carry on. A failed request
 * is reported to the callback handler as an upload failure with code "STS Token".
 */
package app.video.upload;

import app.sts.StsTokenInfo;
import app.sts.TokenCallback;
import app.util3.LogUtils2;

/**
 * STS Token 刷新回调
 */
public class StsTokenRefreshCallback implements TokenCallback {
    public final VideoUploader uploader;

    public StsTokenRefreshCallback(VideoUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onTokenReceived(StsTokenInfo token) {
        LogUtils2.error("RefreshSTSTokenSuccess");
        VideoUploader.getUploadClient(uploader).refreshSTSToken(token.getAccessKeyId(), token.getAccessKeySecret(), token.getSecurityToken(), token.getExpiration());
    }

    @Override
    public void onTokenFailed() {
        LogUtils2.error("RefreshSTSTokenFailed");
        VideoUploader.getCallbackHandler(uploader).onUploadFailed("STS Token", "刷新token失败");
    }
}
