/*
 * Holds the auth info, security token and video id for one GetVideoConfig call and turns them into
 * the action-specific query parameters that ConfigRequest signs.
 */
package app.vod.source.request;

import java.util.HashMap;
import java.util.Map;

public class ConfigParams {
    public String mAuthInfo;
    public String videoId;
    public String mSecurityToken;

    public ConfigParams(String authInfo, String securityToken, String vid) {
        this.mAuthInfo = authInfo;
        this.videoId = vid;
        this.mSecurityToken = securityToken;
    }

    public Map<String, String> getParams() {
        // Built fresh on each call, so a caller may add to the returned map without affecting
        // later calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "GetVideoConfig");
        params.put("VideoId", this.videoId);
        params.put("AuthInfo", this.mAuthInfo);
        params.put("SecurityToken", this.mSecurityToken);
        return params;
    }
}
