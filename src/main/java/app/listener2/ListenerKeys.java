/*
 * Holds one string key, chosen once when the class loads by FeatureFlags.ALWAYS_ON.
 */
package app.listener2;

import app.video.template.FeatureFlags;

public class ListenerKeys {
    public static final String key = (FeatureFlags.ALWAYS_ON.booleanValue() ? "APP_KEY_PLACEHOLDER_1" : "APP_KEY_PLACEHOLDER_2");
}
