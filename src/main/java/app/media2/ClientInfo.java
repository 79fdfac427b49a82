/*
 * Holds the identifiers of one client, module, scene, business record and user as plain mutable
 * strings. Every field is public and also has a getter and setter, so callers can read and write
 * either way. Nothing is validated or defaulted, so unset fields stay null.
 */
package app.media2;

/**
 * MediaInfo.clientInfo holds an instance of this class. VideoDraft has fields with the same names
 * for clientId, clientKey, sceneId, bizId, moduleId, moduleName and imageAppId, but no method in
 * either class copies values between them.
 */
public class ClientInfo {
    public String imageAppId;
    public String moduleId;
    public String sceneId;
    public String moduleName;
    public String bizId;
    public String userId;
    public String userName;
    public String clientId;
    public String clientKey;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setImageAppId(String imageAppId) {
        this.imageAppId = imageAppId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getImageAppId() {
        return imageAppId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
