/*
 * Builds the query strings for signed requests from SessionState values and the arguments. The
 * common part carries fixed platform fields, ids, the timestamp and an MD5 sign, the user part
 * identifies the user, and the session sign comes last. Values are joined with "&" as they are,
 * without encoding.
 */
package app.sign;

import android.text.TextUtils;

import app.util5.Md5Utils;
import app.session.SessionState;
import app.util5.StringUtils2;

public class SignUtils {
    public static String getSessionSign() {
        return StringUtils2.nullToEmpty(SessionState.getReferrer());
    }

    /**
     * Leaves out the common part, so the result has no ts or sign fields.
     */
    public static String buildSignedQuery(String userId, String roomId) {
        return "&" + buildUserParams(userId, roomId) + "&" + getSessionSign();
    }

    public static String buildUserParams(String userId, String roomId) {
        String kpsWg = SessionState.getUserClientId();
        String signWg = SessionState.getUserSceneId();
        String vCode = SessionState.getUserImageAppId();
        StringBuilder params = new StringBuilder();
        // If any one of the three session values is empty, only user_id is sent; all three must be
        // present for the kps_wg form. Example: userId "42" with roomId empty gives "user_id=42".
        if (TextUtils.isEmpty(kpsWg) || TextUtils.isEmpty(signWg) || TextUtils.isEmpty(vCode)) {
            params.append("user_id=").append(userId);
        } else {
            params.append("kps_wg=").append(kpsWg)
                    .append("&sign_wg=").append(signWg)
                    .append("&vcode=").append(vCode);
        }
        if (!TextUtils.isEmpty(roomId)) {
            params.append("&wm_id=");
            params.append(roomId);
        }
        return params.toString();
    }

    /**
     * The digest input is clientId&clientSecret&bizId&timestamp in this order; the secret appears
     * only inside the hash, never in the query.
     */
    public static String md5Sign(long timestamp, String clientId, String clientSecret, String bizId) {
        StringBuilder sb = new StringBuilder();
        sb.append(clientId)
                .append("&")
                .append(clientSecret)
                .append("&")
                .append(bizId)
                .append("&")
                .append(timestamp);
        return Md5Utils.md5(sb.toString());

    }

    public static String signRequest(long timestamp) {
        // The app id is sent as scene_id and the user module id as wm_id.
        return buildFullParams(timestamp, SessionState.getClientId(),
                SessionState.getClientSecret(),
                SessionState.getBizId(),
                SessionState.getAppId(),
                SessionState.getUserId(),
                SessionState.getUserModuleId());
    }

    public static String buildFullParams(long timestamp, String clientId, String clientSecret, String bizId, String sceneId, String userId, String roomId) {
        String commonParams = buildCommonParams(timestamp, clientId, clientSecret, bizId, sceneId);
        String userParams = buildUserParams(userId, roomId);
        String sign = getSessionSign();

        StringBuilder params = new StringBuilder(commonParams);
        params.append("&")
                .append(userParams)
                .append("&")
                .append(sign);
        return params.toString();
    }

    public static String buildCommonParams(long timestamp, String clientId, String clientSecret, String bizId, String sceneId) {
        StringBuilder params = new StringBuilder();
        params.append("fr=")
                .append("android")
                .append("&sdk_version=")
                .append("5.7.0.1")
                .append("&client_id=")
                .append(clientId)
                .append("&biz_id=")
                .append(bizId)
                .append("&scene_id=")
                .append(sceneId)
                .append("&ts=")
                .append(timestamp)
                .append("&sign=")
                .append(SignUtils.md5Sign(timestamp, clientId, clientSecret, bizId));
        return params.toString();
    }
}
