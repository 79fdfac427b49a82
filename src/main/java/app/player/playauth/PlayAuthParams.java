/*
 * Holds a media id and a token and turns them into the parameters for the play-credential call:
 * the action name, video id, security token and a fixed credential timeout.
 */
package app.player.playauth;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放参数
 */
public class PlayAuthParams {
    public String mMediaId;
    public String mToken;

    public PlayAuthParams(String videoId, String token) {
        mMediaId = videoId;
        mToken = token;
    }

    public Map<String,String> getParams()
    {
        // A new map on each call, so the caller can add to it without affecting later calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "GetVideoPlayAuth");
        params.put("VideoId", mMediaId);
        params.put("SecurityToken", mToken);
        params.put("AuthInfoTimeout", "7200");

        return params;
    }
}
