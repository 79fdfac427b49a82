/*
 * Maps a passport JSON reply into an AuthResponse and fills in defaults for missing keys: status
 * -1, ret code 503, and empty strings for error and authInfo.
 */
package social.request;

import org.json.JSONObject;

public class AuthResponseParser {

    public static AuthResponse parseAuthResponse(JSONObject json) {
        AuthResponse response = new AuthResponse();
        response.status = json.optInt("status", -1);
        response.error = json.optString("error");
        response.code = json.optInt("ret", 503);
        // token and extToken are read from the nested data object and stay null when it is absent,
        // unlike the other strings. authInfo is read from the top level.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            response.token = data.optString("token");
            response.extToken = data.optString("extToken");
        }
        response.authInfo = json.optString("authInfo");
        return response;
    }

    public static class AuthResponse {

        public int status;
        public String error;
        public int code;
        public String token;
        public String extToken;
        public String authInfo;
    }
}
