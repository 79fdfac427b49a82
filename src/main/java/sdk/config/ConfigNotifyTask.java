/*
 * Posted to the main thread by ConfigManager.notifyOnMainThread after a successful config load or
 * file reload.
 */
package sdk.config;

import sdk.observer.ConfigCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands every subscriber the values of the keys it asked for, then clears the subscriptions.
 */
public final class ConfigNotifyTask implements Runnable {
    public final ConfigManager manager;

    public ConfigNotifyTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Iterator<ConfigCallback> iterator = manager.subscriptions.keySet().iterator();
        while (iterator.hasNext()) {
            final ConfigCallback next = iterator.next();
            String[] keys = manager.subscriptions.get(next);
            Map<String, Object> hashMap = new HashMap<>();
            // A null or empty key array still calls the callback, with an empty map.
            if (!(keys == null || keys.length == 0)) {
                final int length = keys.length;
                int index = 0;
                while (index < length) {
                    final String str = keys[index];
                    // Keys missing from sdkConfig are left out; for example keys a and b against
                    // sdkConfig {a=1} deliver {a=1}.
                    if (manager.config.sdkConfig.containsKey(str)) {
                        hashMap.put(str, manager.config.sdkConfig.get(str));
                    }
                    index++;
                }
            }
            next.onConfigChanged(hashMap);
        }
        // Clearing makes every subscription one-shot, so a callback must register again to hear
        // about the next update.
        manager.subscriptions.clear();
    }
}
