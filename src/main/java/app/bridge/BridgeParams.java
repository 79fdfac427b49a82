/*
 * Fills id and param from a JSON string for bridge calls; each key is read only when present, and
 * a parse or read error is caught and logged with the raw input, so any field assigned before the
 * error keeps its new value.
 */
package app.bridge;

import app.util3.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeParams {

    public String id;
    public String param;
    public String label;

    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("id")) {
                id = jsonObject.getString("id");
            }
            if (jsonObject.has("param")) {
                param = jsonObject.getString("param");
            }
        } catch (JSONException e) {
            LogUtils2.error(e, "Json parse failed:%s", json);
        }
    }
}
