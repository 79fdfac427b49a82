/*
 * Starts an upload once a token arrives. The title, description and category id from UploadParams
 * go into an SvideoInfo. The file paths and the token's credentials and expiry go into a
 * VodSessionCreateInfo, which the uploader's client receives together with the shared callback
 * handler. If the token request fails, the listener is sent an upload failure instead.
 */
package app.video.upload;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import app.sts.StsTokenInfo;
import app.sts.TokenCallback;
import app.util3.LogUtils2;

/**
 * Upload 获取STS Token后开始上传
 */
public class StsTokenUploadCallback implements TokenCallback {
    public final VideoUploader uploader;
    public final UploadParams uploadParams;

    public StsTokenUploadCallback(VideoUploader uploader, UploadParams uploadParams) {
        this.uploader = uploader;
        this.uploadParams = uploadParams;
    }

    @Override
    public void onTokenReceived(StsTokenInfo token) {
        SvideoInfo svideoInfo = new SvideoInfo(); //设置视频信息
        svideoInfo.setTitle(uploadParams.getTitle());
        svideoInfo.setDesc(uploadParams.getDesc());
        svideoInfo.setCateId(uploadParams.getCateId());
        // Reads the HTTP config built in VideoUploader.initialize; parts are 1048576 bytes (1 MiB)
        // each and transcoding is off.
        VodSessionCreateInfo request = new VodSessionCreateInfo.Builder() //构造上传参数
                .setImagePath(uploadParams.getImagePath())
                .setVideoPath(uploadParams.getVideoPath())
                .setAccessKeyId(token.getAccessKeyId())
                .setAccessKeySecret(token.getAccessKeySecret())
                .setSecurityToken(token.getSecurityToken())
                .setExpriedTime(token.getExpiration())
                .setIsTranscode(false)
                .setPartSize(1048576L)
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(VideoUploader.getHttpClientConfig(uploader))
                .setTemplateGroupId("YOUR_TEMPLATE_GROUP_ID")
                .build();
        // Must run before the upload call, because it stores these params on the handler, and
        // UploadSucceededNotifier later reads them back and fills in the video id.
        VideoUploader.getCallbackHandler(uploader).prepareUpload(uploadParams); //开始上传
        VideoUploader.getUploadClient(uploader).uploadWithVideoAndImg(request, VideoUploader.getCallbackHandler(uploader));
    }

    @Override
    public void onTokenFailed() {
        LogUtils2.error("UploadSTSTokenFailed");
        VideoUploader.getCallbackHandler(uploader).onUploadFailed("STS Token", "刷新token失败");
    }
}
