/*
 * Mutable request for one playback, holding video id, title, quality, encryption flag and
 * credentials, with plain getters and setters and no validation.
 */
package app.player.model;

public class PlayRequest {
    public String videoId; // id
    public String title; // 视频标题
    /**
     * No setter exists for this flag, so it stays false unless the public field is written
     * directly.
     */
    public boolean encrypted = false; // 是否加密
    /**
     * Default quality string used when setQuality is never called.
     */
    public String quality = "OD"; // 清晰度类型
    public String securityToken;
    public String encryptKey; // 加密Key
    public String playAuth; // 播放凭证

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public String getQuality() {
        return quality;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns videoId; the getter name differs from setVideoId, but both use the same field.
     */
    public String getVid() {
        return videoId;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
