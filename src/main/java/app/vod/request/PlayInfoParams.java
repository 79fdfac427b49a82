/*
 * Builds the query parameters for the "GetPlayInfo" action: fixed timeout, channel and format
 * values, the SDK version from PlayerProxy, and the media id, auth info, security token, play
 * domain and random value passed in.
 */
package app.vod.request;

import app.player.model.PlayerProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class PlayInfoParams {
    public String mMediaId;
    public String mAuthInfo;
    public String mSecurityToken;
    public String playDomain;
    public String rand;

    public PlayInfoParams(String mediaId, String authInfo, String securityToken,
            String playDomain, String rand) {
        this.mMediaId = mediaId;
        this.mAuthInfo = authInfo;
        this.mSecurityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
    }

    /**
     * Unlike the mts parameter set, PlayDomain is always put here, even when empty or null, and
     * the media id goes under the key "VideoId". Each call builds a fresh map, so a caller can
     * modify the result.
     */
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("Action", "GetPlayInfo");
        params.put("AuthInfo", mAuthInfo);
        params.put("AuthTimeout", "7200");
        params.put("Channel", "Android");
        params.put("Formats", "mp4|m3u8|flv");
        params.put("PlayDomain", playDomain);
        params.put("PlayerVersion", PlayerProxy.getSDKVersion());
        params.put("Rand", rand);
        params.put("SecurityToken", mSecurityToken);
        params.put("VideoId", mMediaId);
        return params;
    }
}
