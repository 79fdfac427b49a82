/*
 * Loads the native library "dorrerix" at most once per process and reports whether that load
 * succeeded. It uses the loader from the default global config when one is set and otherwise calls
 * System.loadLibrary. flattenMap turns a string map into one flat array.
 */
package dorrerix.loader;

import android.util.Log;

import com.uc.dorrerix.DorreRixEnv;

import java.util.Map;
import java.util.Set;

public class NativeLoader {
    public static volatile boolean loadAttempted = false;
    public static volatile boolean loaded = false;

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean ensureLoaded() {
        if (!loadAttempted) {
            synchronized (NativeLoader.class) {
                if (!loadAttempted) {
                    // This flag is set before the load, so a failed or throwing load is never
                    // retried. Every later call returns the stored result.
                    loadAttempted = true;
                    try {
                        final DorreRixEnv.InitBuilder.LibraryLoader loader = DorreRixEnv.getDefaultGlobalConfig().getLoader();
                        if (loader != null) {
                            loaded = loader.loadLibrary("dorrerix");
                        } else {
                            System.loadLibrary("dorrerix");
                            loaded = true;
                        }
                    } catch (Throwable e) {
                        Log.e("DorreRixLib", "", e);
                    }
                }
            }
        }
        return loaded;
    }

    /**
     * Writes the pairs as key, value, key, value in the map's iteration order. A map with two
     * entries gives four slots, and an empty map gives an empty array.
     */
    public static String[] flattenMap(Map<String, String> map) {
        final Set<Map.Entry<String, String>> entrySet = map.entrySet();
        final String[] lines = new String[entrySet.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> tag : entrySet) {
            lines[i++] = tag.getKey();
            lines[i++] = tag.getValue();
        }
        return lines;
    }
}
