/*
 * Keeps string parameters in a public hash map, read and written by key; a missing key reads as
 * null and a repeated put replaces the old value.
 */
package app.update;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    public Map<String, String> mParams = new HashMap<String, String>();

    public String get(String key) {
        return mParams.get(key);
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
