package app.download;

import app.player.model.StreamInfo;

/**
 * Builds the stream source for a vid from an access key pair and a security token. encryp selects
 * encryption.
 */
public interface SourceFactory {

	/**
	 * 生成播放源的工厂方法
	 * @param vid 视频的id
	 * @param accessKeyId 视频的accessKeyId
	 * @param accessKeySecret 视频的accessKeySecret
	 * @param token 视频的securityToken
	 * @param encryp 是否加密
	 * @return 真正的播放源
	 */
	StreamInfo createSource(String vid, String accessKeyId, String accessKeySecret, String token, boolean encryp);
}
