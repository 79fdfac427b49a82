/*
 * Collects everything one video upload request needs: client credentials, business and scene ids,
 * user identity, video and cover ids, text metadata, MD5 values, bitrate, location info and the
 * video details. Because the constructor is private, instances come only from the nested Builder.
 * Builder.build(bizInfo) copies the identity fields from an ALHBizInfo. The longer build overload
 * starts from that result, then adds the per-video fields. Everything after that is plain getters
 * and setters.
 */
package com.uc.aloha.net.upload.bean;

import com.uc.aloha.framework.bean.ALHBizInfo;
import com.uc.aloha.framework.bean.ALHVideoInfo;

public class ALHUploadParam {

    /**
     * Private, so callers go through Builder.build; the nested class may still call it.
     */
    private ALHUploadParam(){
    }

    private String clientId;
    private String clientKey;
    private String bizId;
    private String sceneId;

    private String wmId;

    private String userId;
    private String userName;
    /**
     * 用户来源
     */
    private String userSource;
    /**
     * 头像
     */
    private String avatarUrl;

    //video info
    /**
     * 视频ID
     */
    private String id;

    /**
     * 截图的ID
     */
    private String imgId;
    /**
     * 视频
     */
    ALHVideoInfo videoInfo;

    //biz info
    /**
     * 视频标题
     */
    private String title;
    /**
     * 视频分类
     */
    private String category;
    /**
     * 视频子分类
     */
    private String subCategory;
    /**
     * MD5
     */
    private String md5;
    /**
     * 视频描述
     */
    private String description;
    private String extraData;

    //transcode info
    private String bitrate;


    /**
     * Neither build overload sets this field, so it stays null unless setBizInfo is called.
     */
    private ALHBizInfo bizInfo;
    /**
     * Also left null by both build overloads; only setSource fills it.
     */
    private String source;
    private String originFileMD5;
    private String poiInfo;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWmId() {
        return wmId;
    }

    public void setWmId(String wmId) {
        this.wmId = wmId;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ALHVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(ALHVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * This accessor pair reads and writes the subCategory field; neither build overload sets it.
     */
    public String getSubCategroy() {
        return subCategory;
    }

    public void setSubCategroy(String subCategroy) {
        this.subCategory = subCategroy;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * This accessor pair reads and writes the description field, which the longer build overload
     * fills from its desc argument.
     */
    public String getDescriotion() {
        return description;
    }

    public void setDescriotion(String descriotion) {
        this.description = descriotion;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public ALHBizInfo getBizInfo() {
        return bizInfo;
    }

    public void setBizInfo(ALHBizInfo bizInfo) {
        this.bizInfo = bizInfo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOriginFileMD5() {
        return originFileMD5;
    }

    public void setOriginFileMD5(String originFileMD5) {
        this.originFileMD5 = originFileMD5;
    }

    public void setPoiInfo(String poiInfo) {
        this.poiInfo = poiInfo;
    }

    public String getPoiInfo() {
        return poiInfo;
    }

    public static class Builder{
        /**
         * bizInfo is dereferenced at once, so a null argument throws NullPointerException. It
         * copies nine identity fields and leaves all video fields, category, source and bizInfo
         * null.
         */
        public static ALHUploadParam build(ALHBizInfo bizInfo){
            ALHUploadParam param = new ALHUploadParam();
            param.setClientId(bizInfo.getClientId());
            param.setClientKey(bizInfo.getClientKey());
            param.setBizId(bizInfo.getBizId());
            param.setSceneId(bizInfo.getSceneId());
            param.setUserId(bizInfo.getUserId());
            param.setWmId(bizInfo.getWmId());
            param.setUserName(bizInfo.getUserName());
            // The user source is always the constant "uc", whatever bizInfo holds.
            param.setUserSource("uc");
            param.setAvatarUrl(bizInfo.getUserAvatar());
            // The ALHBizInfo ext value is stored as extraData.
            param.setExtraData(bizInfo.getExt());
            return param;
        }

        /**
         * Delegates identity fields to build(bizInfo), then sets the id, cover, text, MD5, bitrate
         * and video fields. Category, subCategory, source and bizInfo remain null.
         */
        public static ALHUploadParam build(
                String id,
                String imgId,
                String title,
                String desc,
                String md5,
                String bitrate,
                ALHVideoInfo videoInfo,
                ALHBizInfo bizInfo){
            ALHUploadParam param = build(bizInfo);
            param.setId(id);
            param.setImgId(imgId);
            param.setTitle(title);
            param.setDescriotion(desc);
            param.setMd5(md5);
            param.setVideoInfo(videoInfo);
            param.setBitrate(bitrate);
            // With a null videoInfo, originFileMD5 becomes null instead of throwing.
            param.setOriginFileMD5(videoInfo != null ? videoInfo.getOriFileMD5() : null);
            // poiInfo is skipped when videoInfo is null, so it keeps the null from the fresh
            // instance.
            if(videoInfo != null) {
                param.setPoiInfo(videoInfo.getPoiInfo());
            }
            return param;
        }
    }

}
