package app.download;

import app.player.model.VideoMeta;

/**
 * Builds video metadata for a vid from the same key pair, security token and decrypyInPlayer flag.
 */
public interface UrlFactory {
    /**
     * 生成播放源的工厂方法
     * @param vid 视频的id
     * @param accessKeyId 视频的accessKeyId
     * @param accessKeySecret 视频的accessKeySecret
     * @param securityToken 视频的securityToken
     * @param decrypyInPlayer 是否加密
     * @return 真正的播放源
     */
    VideoMeta createVideoMeta(String vid, String accessKeyId, String accessKeySecret, String securityToken, boolean decrypyInPlayer);
}
