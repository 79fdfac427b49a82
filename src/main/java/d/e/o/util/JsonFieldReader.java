package d.e.o.util;

import org.json.JSONObject;

/**
 * Null-safe JSON getters. The first of the given keys that the object has is read (for example
 * "PlayURL", then "Url"); with none of them, or a null object, the type's empty value comes back
 * ("", 0, null for an object) instead of an exception.
 */
public class JsonFieldReader {

    private static String find(JSONObject json, String[] keys) {
        if (json == null) {
            return null;
        }
        for (String key : keys) {
            if (json.has(key) && !json.isNull(key)) {
                return key;
            }
        }
        return null;
    }

    public static String getString(JSONObject json, String... keys) {
        String key = find(json, keys);
        return key == null ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String... keys) {
        String key = find(json, keys);
        return key == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String... keys) {
        String key = find(json, keys);
        return key == null ? 0L : json.optLong(key, 0L);
    }

    public static double getDouble(JSONObject json, String... keys) {
        String key = find(json, keys);
        return key == null ? 0d : json.optDouble(key, 0d);
    }

    public static JSONObject getJSONObject(JSONObject json, String... keys) {
        String key = find(json, keys);
        return key == null ? null : json.optJSONObject(key);
    }
}
