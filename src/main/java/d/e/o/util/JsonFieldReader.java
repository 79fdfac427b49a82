package d.e.o.util;

import org.json.JSONObject;

/**
 * Null-safe JSON getters. The first of the given keys that the object has is read (for example
 * "PlayURL", then "Url"); with none of them, or a null object, the type's empty value comes back
 * ("", 0, null for an object) instead of an exception.
 */
public class JsonFieldReader {

    private static String find(JSONObject obj, String[] keys) {
        if (obj == null) {
            return null;
        }
        for (String key : keys) {
            if (obj.has(key) && !obj.isNull(key)) {
                return key;
            }
        }
        return null;
    }

    public static String getString(JSONObject obj, String... keys) {
        String key = find(obj, keys);
        return key == null ? "" : obj.optString(key, "");
    }

    public static int getInt(JSONObject obj, String... keys) {
        String key = find(obj, keys);
        return key == null ? 0 : obj.optInt(key, 0);
    }

    public static long getLong(JSONObject obj, String... keys) {
        String key = find(obj, keys);
        return key == null ? 0L : obj.optLong(key, 0L);
    }

    public static double getDouble(JSONObject obj, String... keys) {
        String key = find(obj, keys);
        return key == null ? 0d : obj.optDouble(key, 0d);
    }

    public static JSONObject getJSONObject(JSONObject obj, String... keys) {
        String key = find(obj, keys);
        return key == null ? null : obj.optJSONObject(key);
    }
}
