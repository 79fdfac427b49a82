/*
 * Holds a user's id, nickname and avatar, all set together; avatar has no getter and is read from
 * its field.
 */
package app.flutter.model;

public class UserInfo {
    public String userId;
    public String nickname;
    public String avatar;

    public UserInfo(String userId, String nickname, String avatar) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
