/*
 * Groups a video's id, play address, domain, endpoint, region, auth info, encryption flag and key,
 * format, quality, title and cover into one record. It has getters only, so values are written
 * straight to the public fields.
 */
package app.player.model;

public class VideoMeta {

    /**
     * Only mVid has an explicit null initializer; the other fields get the same null or false
     * defaults from Java.
     */
    public String mVid = null;
    public String mCoverUrl;

    public String domain;
    public boolean encrypted;
    public String format;

    public String playUrl;
    public String endpoint;
    public String region;
    /**
     * Read through getAuthInfo; the getters for mVid, mAuthInfo, mTitle and mCoverUrl drop the m
     * prefix.
     */
    public String mAuthInfo;
    public String mTitle;

    public String encryptKey;
    public String quality;

    public String getRegion() {
        return region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * 获取加密密钥
     *
     * @return String
     */
    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * 获取播放地址
     *
     * @return String
     */
    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * 获取文件格式
     *
     * @return String
     */
    public String getFormat() {
        return format;
    }

    /**
     * 判断是否加密
     *
     * @return true表示加密
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * 得到授权信息
     *
     * @return String
     */
    public String getAuthInfo() {
        return mAuthInfo;
    }

    /**
     * 得到封面地址
     *
     * @return String
     */
    public String getCoverUrl() {
        return mCoverUrl;
    }

    /**
     * 得到域名
     * @return String
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 得到videoQuality
     *
     * @return String
     */
    public String getQuality() {
        return quality;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * 视频ID
     *
     * @return String
     */
    public String getVid() {
        return mVid;
    }

}
