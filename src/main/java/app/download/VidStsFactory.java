package app.download;

import app.player.model.PlayRequest;

/**
 * Builds a play request for a vid from an access key pair and a security token, passing
 * decrypyInPlayer through.
 */
public interface VidStsFactory {
    /**
     * 生成播放源的工厂方法
     * @param vid 视频的id
     * @param accessKeyId 视频的accessKeyId
     * @param accessKeySecret 视频的accessKeySecret
     * @param securityToken 视频的securityToken
     * @param decrypyInPlayer 是否加密
     * @return 真正的播放源
     */
    PlayRequest createPlayRequest(String vid, String accessKeyId, String accessKeySecret, String securityToken, boolean decrypyInPlayer);
}
