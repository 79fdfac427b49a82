/*
 * Builds the query parameters for the "PlayInfo" action sent by MtsMediaInfoRequest, mixing fixed
 * values with the ids and tokens given to the constructor.
 */
package app.vod.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MtsRequestParams {
    public String mMediaId;
    public String mAuthInfo;
    public String mSecurityToken;
    public String playDomain;
    public String rand;
    public String hlsUriToken;

    public MtsRequestParams(String mediaId, String authInfo, String securityToken, String playDomain, String rand, String hlsUriToken) {
        this.mMediaId = mediaId;
        this.mAuthInfo = authInfo;
        this.mSecurityToken = securityToken;
        this.playDomain = playDomain;
        this.rand = rand;
        this.hlsUriToken = hlsUriToken;
    }

    /**
     * Builds a new map on each call. PlayDomain and HlsUriToken are added only when non-empty, so
     * null or "" leaves those keys out, while the other caller values are put even when null. For
     * example, an empty playDomain with a non-empty hlsUriToken gives eight keys.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Action", "PlayInfo");
        params.put("MediaId", mMediaId);
        params.put("Formats", "mp4|m3u8|flv");
        params.put("AuthInfo", mAuthInfo);
        params.put("AuthTimeout", "7200");
        params.put("Rand", rand);
        params.put("SecurityToken", mSecurityToken);
        if (!TextUtils.isEmpty(playDomain)) {
            params.put("PlayDomain", playDomain);
        }
        if (!TextUtils.isEmpty(hlsUriToken)) {
            params.put("HlsUriToken", hlsUriToken);
        }

        return params;
    }
}
