package h.d.l;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the MTOP SDK's ReflectUtil, kept under the scrambled name the code uses:
 * Z(map) turns the request's body map into the JSON "data" string.
 */
public class h_2 {
    public static String Z(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                try {
                    json.put(entry.getKey(), String.valueOf(entry.getValue()));
                } catch (Exception ignored) {
                }
            }
        }
        return json.toString();
    }
}
