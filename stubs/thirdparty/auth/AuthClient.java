// Stand-in for the Alipay auth SDK's AuthTask (imported as thirdparty.auth.AuthClient; not served by
// any registry). There is no Alipay app: authorize answers as for a user who approves, with an
// auth code and open id made from the request; a test may set userAnswer to 1 (cancel, 6001) or
// 2 (error, 4000).
package thirdparty.auth;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthClient {
    /** How the (absent) Alipay app answers: 0 approve, 1 cancel, 2 error. */
    public static int userAnswer = 0;

    private final Activity activity;

    public AuthClient(Activity activity) {
        this.activity = activity;
    }

    /** Blocking; call it off the main thread. Returns resultStatus, result and memo. */
    public synchronized Map<String, String> authorize(String authInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (userAnswer == 1) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "user cancelled");
        } else if (userAnswer == 2 || authInfo == null || authInfo.isEmpty()) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "system error");
        } else {
            String request = authInfo + "|" + activity.getPackageName();
            String openId = UUID.nameUUIDFromBytes(request.getBytes()).toString().replace("-", "");
            String authCode = UUID.nameUUIDFromBytes((request + "|" + System.nanoTime()).getBytes()).toString().replace("-", "");
            answer.put("resultStatus", "9000");
            answer.put("result", "success=true&result_code=200&auth_code=" + authCode + "&alipay_open_id=" + openId);
            answer.put("memo", "");
        }
        return answer;
    }
}
