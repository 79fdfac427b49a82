/*
 * Mutable holder of the values sent with one upload, built through the nested Factory.
 * fromMediaSource copies client identity and routing values from a ClientInfo. fromMaterial layers
 * the material's title, description, checksum, clip and clip-derived fields on top of that. Fields
 * are public and are also exposed through plain getters and setters, with no validation.
 */
package app.upload.model2;

import app.media2.ClientInfo;
import app.media2.MediaClip;

public class UploadInfo {

    public static class Factory {

        /**
         * Several ClientInfo values land in fields with different names: the client key becomes
         * the token, the scene id the category, the module name the group, the image app id the
         * device id, and the module id the referrer. A null clientInfo throws NullPointerException
         * on the first call.
         */
        public static UploadInfo fromMediaSource(ClientInfo clientInfo) {
            UploadInfo info = new UploadInfo();
            info.setClientId(clientInfo.getClientId());
            info.setToken(clientInfo.getClientKey());

            info.setBizId(clientInfo.getBizId());
            info.setCategoryId(clientInfo.getSceneId());

            info.setUserId(clientInfo.getUserId());
            info.setGroupId(clientInfo.getModuleName());
            info.setUserName(clientInfo.getUserName());

            // The channel is fixed to "uc" for every upload.
            info.setChannel("uc");
            info.setDeviceId(clientInfo.getImageAppId());
            info.setReferrer(clientInfo.getModuleId());
            return info;
        }

        /**
         * The bizId argument becomes the id and categoryId becomes the source name. The bizId and
         * categoryId fields keep the ClientInfo values set by fromMediaSource. The materialInfo
         * argument is stored as the bitrate.
         */
        public static UploadInfo fromMaterial(String bizId,
                                              String categoryId,
                                              String title,
                                              String description,
                                              String md5,
                                              String materialInfo,
                                              MediaClip clip,
                                              ClientInfo clientInfo) {
            UploadInfo info = Factory.fromMediaSource(clientInfo);

            info.setId(bizId);
            info.setSourceName(categoryId);

            info.setTitle(title);
            info.setDescription(description);

            info.setMd5(md5);
            info.setMediaItem(clip);

            info.setBitrate(materialInfo);

            // With a null clip, the topic id and material info stay null; otherwise they come from
            // the clip's cut name and camera mode.
            if (clip != null) {
                info.setTopicId(clip.getCutName());
                info.setMaterialInfo(clip.getCameraMode());
            }
            return info;
        }
    }

    /**
     * Set from the ClientInfo client key by fromMediaSource.
     */
    public String token;
    public String channel;

    // 客户端编号
    public String clientId;

    // 分类信息
    public String categoryId;
    public String bizId;

    // 用户信息
    public String userId;
    public String userName;
    public String groupId;

    // 设备信息
    public String deviceId;
    public String referrer;

    // 素材信息
    public String id;
    /**
     * Set from fromMaterial's categoryId argument.
     */
    public String sourceName;

    public String title;
    public String description;
    /**
     * Filled from the clip's camera mode, not from the materialInfo argument.
     */
    public String materialInfo;
    /**
     * Filled from fromMaterial's materialInfo argument, not computed from the clip.
     */
    public String bitrate;
    public String topicId;
    /**
     * Stays null when fromMaterial receives no clip.
     */
    public MediaClip mediaItem;


    // 文件相关
    public String md5;
    /**
     * No factory method sets this, so it stays null unless setSource is called.
     */
    public String source;

    public String getMaterialInfo() {
        return materialInfo;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMediaItem(MediaClip mediaItem) {
        this.mediaItem = mediaItem;
    }

    public String getToken() {
        return token;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public MediaClip getMediaItem() {
        return mediaItem;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getBizId() {
        return bizId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }


    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDescription() {
        return description;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getChannel() {
        return channel;
    }

    public void setMaterialInfo(String materialInfo) {
        this.materialInfo = materialInfo;
    }


    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
