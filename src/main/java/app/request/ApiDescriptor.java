/*
 * Holds one API call as a name, a version and two string maps, params and heads. It converts the
 * call to and from JSON using the same four keys, so the output of toJsonString can be fed back to
 * the JSONObject constructor. The JSON constructor always creates both maps, while the String
 * constructor leaves them null. putParam creates params on demand, and toJsonString writes an
 * empty object for either map that is null.
 */
package app.request;

import app.util3.LogUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiDescriptor {
    public String api;
    public String apiVersion;
    public Map<String, String> params;
    public Map<String, String> heads;

    public ApiDescriptor(String api) {
        this.api = api;
    }

    public ApiDescriptor(JSONObject requestObj) {
        // optString yields an empty string, not null, when the key is missing, and turns
        // non-string values such as numbers into their text.
        this.api = requestObj.optString("api");
        this.apiVersion = requestObj.optString("version");

        params = new HashMap<>();
        JSONObject paramsObject = requestObj.optJSONObject("params");
        if (paramsObject != null) {
            Iterator<String> keys = paramsObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, paramsObject.optString(key));
            }
        }

        heads = new HashMap<>();
        JSONObject headsObject = requestObj.optJSONObject("heads");
        if (headsObject != null) {
            Iterator<String> keys = headsObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                heads.put(key, headsObject.optString(key));
            }
        }
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getApi() {
        return api;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public ApiDescriptor putParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The value is stored as text: putParam("page", 2) stores "2", and a null value stores the
        // four-letter string "null".
        params.put(key, String.valueOf(value));
        return this;
    }

    public ApiDescriptor setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public String toJsonString() {
        JSONObject retObject = new JSONObject();

        try {
            retObject.put("api", this.api);
            // A null api or version leaves that key out of the output, because JSONObject.put with
            // a null value removes the mapping.
            retObject.put("version", this.apiVersion);

            JSONObject paramsObject = new JSONObject();
            if (params != null) {
                for (String key : params.keySet()) {
                    paramsObject.put(key, params.get(key));
                }
            }
            retObject.put("params", paramsObject);

            JSONObject headsObject = new JSONObject();
            if (heads != null) {
                for (String key : heads.keySet()) {
                    headsObject.put(key, heads.get(key));
                }
            }
            retObject.put("heads", headsObject);
        } catch (JSONException ex) {
            // After a failure the partly built object is still returned, so callers get a string
            // rather than an exception.
            LogUtils2.error(ex, "toJsonString");
        }

        return retObject.toString();
    }
}
