/*
 * Parses the map returned by an Alipay auth call. It picks out resultStatus and result, then
 * splits result on & into key=value pairs and keeps the values of result_code, auth_code and
 * alipay_open_id. Fields not found stay null, as do all of them for a null map.
 */
package social.login.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus、result，以及 result 中 "k=v&k=v" 形式的 result_code、auth_code、alipay_open_id
 */
public class AlipayAuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * removeBrackets 为 true 时去掉 result 中各值两端的引号
     */
    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            }
        }
        if (result == null) {
            return;
        }
        // The value is everything after the first '=', so it may contain further '='; pairs with
        // no '=' or an empty key are skipped. For example, auth_code="x" yields "x", or x when
        // removeBrackets is true.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    /**
     * Strips at most one quote from each end, each end checked on its own, so a value quoted only
     * at the start loses just that quote.
     */
    private static String removeBrackets(String str) {
        if (str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getOpenId() {
        return alipayOpenId;
    }
}
