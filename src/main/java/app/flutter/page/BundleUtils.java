/*
 * Turns fragment argument Bundles into the page name and parameter map used to open a route.
 */
package app.flutter.page;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BundleUtils {

    // Bundle 与 Map 的转换
    public static Map<String, Object> toParamMap(Bundle args) {
        // Returns an empty map for null args, and the "_page_" key is copied along with every
        // other key.
        Map<String, Object> result = new HashMap<>();
        if (args != null) {
            Set<String> keys = args.keySet();
            for (String key : keys) {
                result.put(key, args.get(key));
            }
        }
        return result;
    }

    /**
     * A null bundle or a missing "_page_" key yields "" rather than null.
     */
    public static String getPageName(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString("_page_", "");
    }

}
