/*
 * Wraps one SharedPreferences file holding boolean, int and string values. getInstance returns a
 * shared instance, and init must run before any read or write takes effect. Until init runs,
 * getters return the given default and setters do nothing.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储
 */
public class PrefsStore {
    
    private static class PrefsHolder {
        private static PrefsStore INSTANCE = new PrefsStore(null);
    }
    
    public PrefsStore(ConstructorMarker marker) {
        this();
    }
    
    public PrefsStore() {}
    
    public static PrefsStore getInstance() {
        return PrefsHolder.INSTANCE;
    }
    
    
    private SharedPreferences sharedPreferences;
    
    /**
     * Calling init again switches to another preferences file; MODE_PRIVATE limits the file to
     * this app.
     */
    public PrefsStore init(Context context, String preferenceName) {
        sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return this;
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
        if(sharedPreferences != null) {
            // Also returns defaultValue when the key is missing from the file.
            return sharedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }
    
    public void setBoolean(String key, boolean value) {
        if(sharedPreferences != null) {
            // commit writes to disk synchronously on the calling thread, and its success result is
            // ignored; the other setters behave the same way.
            sharedPreferences.edit().putBoolean(key, value).commit();
        }
    }
    
    public int getInt(String key, int defaultValue) {
        if(sharedPreferences != null) {
            return sharedPreferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }
    
    public void setInt(String key, int value) {
        if(sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, value).commit();
        }
    }
    
    public String getString(String key, String defaultValue) {
        if(sharedPreferences != null) {
            return sharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }
    
    public void setString(String key, String value) {
        if(sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).commit();
        }
    }
}
