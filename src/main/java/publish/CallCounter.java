/*
 * Counts calls per string key in a single static map shared by the whole process.
 */
package publish;

import java.util.HashMap;
import java.util.Map;

public final class CallCounter {
    
    public static Map<String, Integer> counts = new HashMap<>();
    
    public static String incrementCount(String key) {
        if(!counts.containsKey(key)) {
            counts.put(key, 1);
        }
        // put returns the value it replaces. For a new key this stores 1, then 2, and returns "1",
        // so every call returns the count held before its own increment.
        return counts.put(key, counts.get(key) + 1).toString();
    }
    
    public static void clearCounts() {
        counts.clear();
    }
}
