/*
 * Models an analytics event as a name plus string parameters. It is built either empty from a name
 * or from a JSON object with eventName and params keys, and toJson writes it back in that same
 * shape.
 */
package app.flutter.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEvent {

    public String name;
    public Map<String, String> params;

    public TrackEvent(String name) {
        this.name = name;
        this.params = new HashMap<>();
    }

    /**
     * With a null object, both name and params stay null, so addParam and getParams need a
     * non-null source.
     */
    public TrackEvent(JSONObject object) {
        if (object != null) {
            this.name = object.optString("eventName");
            this.params = new HashMap<>();

            JSONObject paramsObject = object.optJSONObject("params");
            if (paramsObject != null) {
                Iterator<String> keys = paramsObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString stores each value's string form, so a params entry of {"a":1} is
                    // kept as "1".
                    params.put(key, paramsObject.optString(key));
                }
            }

        }
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", this.name);
            // The map becomes a nested object, e.g. name "click" with a="1" gives a string like
            // {"eventName":"click","params":{"a":"1"}}.
            JSONObject params = new JSONObject(this.params);
            jsonObject.put("params", params);
        } catch (JSONException e) {

        }
        return jsonObject.toString();
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getName() {
        return this.name;
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
