package app.rom;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so through reflection).
 * Returns the default when the property is unset or can't be read.
 */
public class SystemConfig {

    public static String get(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
