package app.media2;

// Every getter throws until a subclass overrides it.
public class UserInfoBase {

    public String getUserId() {
        // throw null raises a NullPointerException, so callers need a subclass that overrides
        // these getters.
        throw null;
    }

    public String getUserName() {
        throw null;
    }

    public String getModuleName() {
        throw null;
    }

    public String getClientId() {
        throw null;
    }

    public String getSceneId() {
        throw null;
    }

    public String getImageAppId() {
        throw null;
    }

    public String getModuleId() {
        throw null;
    }
}
