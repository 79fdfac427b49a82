package app.media2;

/**
 * The signed-in user and client as the media module reports them. The values are set by the
 * host (SessionState's provider); unset ones are null.
 */
public class UserInfoBase {
    public String userId;
    public String userName;
    public String moduleName;
    public String clientId;
    public String sceneId;
    public String imageAppId;
    public String moduleId;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getImageAppId() {
        return imageAppId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
