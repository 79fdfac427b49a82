/*
 * Keeps what parseJsonByte reads from the body, plus a status code and headers set from outside;
 * ret ["FAIL::bad"] gives retCode FAIL and retMsg bad, and a body that fails to parse gives
 * PARSE_ERROR.
 */
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MTOP SDK's response (mtopsdk.mtop.domain.MtopResponse). The gateway answers
 * {"api":..,"v":..,"ret":["CODE::message"],"data":{..}}; the ret code before "::" is the result code.
 */
public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private int responseCode;
    private Map<String, List<String>> headerFields;
    private byte[] bytedata;
    private JSONObject dataJsonObject;

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads ret and data out of the gateway's JSON body; a body that is no JSON is a parse error. */
    public void parseJsonByte(byte[] body) {
        this.bytedata = body;
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            api = json.optString("api", api);
            v = json.optString("v", v);
            JSONArray ret = json.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            int sep = first.indexOf("::");
            retCode = sep >= 0 ? first.substring(0, sep) : first;
            retMsg = sep >= 0 ? first.substring(sep + 2) : "";
            dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            retCode = PARSE_ERROR;
            retMsg = String.valueOf(e.getMessage());
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode) || NO_NETWORK.equals(retCode);
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }
}
