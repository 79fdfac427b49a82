/*
 * Turns an encoded play-auth string into a holder for credentials and video metadata. fromPlayAuth
 * reads the encoded text from a StreamInfo's definition, Base64-decodes it, parses it as JSON and
 * passes the object to fromJson. fromJson copies named top-level string fields and hands the
 * nested "VideoMeta" object to VideoMeta.fromJson. Callers then read the values through the
 * getters; nothing here validates them.
 */
package app.vod.playauth.model;

import com.alivc.player.VcPlayerLog;

import app.player.model.StreamInfo;
import d.e.o.util.Base64Util;
import d.e.o.util.JsonFieldReader;

import org.json.JSONObject;

public class PlayAuthInfo {
    public String accessKeyId;
    public String accessKeySecret;

    public String mSecurityToken;
    public String mAuthInfo;
    public String mRegion;
    public String customerId;
    public String playDomain;
    public VideoMeta videoMeta;

    /**
     * Returns null for a null stream info, and also when decoding or parsing throws; the exception
     * is only logged, so callers must treat null as failure.
     */
    public static PlayAuthInfo fromPlayAuth(StreamInfo streamInfo) {
        if (streamInfo == null) return null;

        String playAuth = streamInfo.getDefinition();

        String playAuthJson = Base64Util.decodeBase64(playAuth);
        PlayAuthInfo playAuthInfo = null;
        try {
            // The catch covers any Exception, so a malformed JSON string yields null instead of
            // propagating.
            playAuthInfo = PlayAuthInfo.fromJson(new JSONObject(playAuthJson));
        } catch (Exception e) {
            VcPlayerLog.e("AuthPlayInfo", "playAuthJson e = " + e.getMessage());
        }
        return playAuthInfo;
    }

    /**
     * Null input yields null. Otherwise VideoMeta.fromJson always returns an instance, even when
     * the nested object comes back null, so videoMeta is never null on the result.
     */
    public static PlayAuthInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        PlayAuthInfo playAuthInfo = new PlayAuthInfo();
        playAuthInfo.accessKeyId = JsonFieldReader.getString(jsonObject, "AccessKeyId");
        playAuthInfo.accessKeySecret = JsonFieldReader.getString(jsonObject, "AccessKeySecret");
        playAuthInfo.mAuthInfo = JsonFieldReader.getString(jsonObject, "AuthInfo");
        playAuthInfo.mRegion = JsonFieldReader.getString(jsonObject, "Region");
        playAuthInfo.mSecurityToken = JsonFieldReader.getString(jsonObject, "SecurityToken");
        playAuthInfo.playDomain = JsonFieldReader.getString(jsonObject, "PlayDomain");
        playAuthInfo.customerId = JsonFieldReader.getString(jsonObject, "CustomerId");
        playAuthInfo.mSecurityToken = JsonFieldReader.getString(jsonObject, "SecurityToken");

        JSONObject videoMetaJson = JsonFieldReader.getJSONObject(jsonObject, "VideoMeta");
        playAuthInfo.videoMeta = VideoMeta.fromJson(videoMetaJson);
        return playAuthInfo;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAuthInfo() {
        return mAuthInfo;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getSecurityToken() {
        return mSecurityToken;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getPlayDomain() {
        return playDomain;
    }

    public VideoMeta getVideoMeta() {
        return videoMeta;
    }
}
