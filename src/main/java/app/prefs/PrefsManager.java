/*
 * Hands out one SharedPreferences per name, backed by a PrefsFile stored under the app's
 * shared_prefs directory. openPreferences keeps a PrefsHolder per name in the shared instances map
 * and creates the PrefsFile lazily, with double-checked locking on that holder. Unless checkDone
 * is set, the first creation runs migratePreferences. That method copies entries from the
 * platform's SharedPreferences of the same name and records finished names in the sp_replace_flag
 * store.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrefsManager {

    public static final HashMap<String,PrefsHolder> instances = new HashMap<>();

    public static File getPrefsFile(Context context,String name){
        // Example: name "user" maps to <dataDir>/shared_prefs/user.sp.
        return new File(context.getApplicationInfo().dataDir,"shared_prefs"+File.separatorChar+name+".sp");
    }

    public static SharedPreferences getPreferences(Context context, String name, boolean synced) {
        return openPreferences(context, name, synced, false);
    }

    /*
     *
     * 从默认的SharedPreferences文件中同步旧的数据 key="sp_replace_flag"
     * true 表示已同步过此文件
     *
     * */
    public static synchronized void migratePreferences(Context context, String name, boolean syncFlush) {
        // With a null context nothing is copied and no flag is written.
        if(context==null){
            return;
        }
        // Opening the flag store with checkDone true keeps it from recursing back into migration.
        SharedPreferences flag = openPreferences(context, "sp_replace_flag", syncFlush, true);
        if(!flag.contains(name)) {
            // This call creates the target PrefsFile and stores it in the name's holder.
            SharedPreferences target = openPreferences(context, name, syncFlush, true);
            SharedPreferences.Editor editor = target.edit();
            // With a version above 1 the old data is not copied, but the name is still flagged
            // below.
            if (((PrefsFile) target).getVersion() <= 1) {
                SharedPreferences source = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                Map<String, ?> values = source.getAll();
                if (values.size() > 0) {
                    Iterator<? extends Map.Entry<String, ?>> iterator = values.entrySet().iterator();
                    Map.Entry<String, ?> entry;
                    Object value;
                    String key;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        key = entry.getKey();
                        value = entry.getValue();
                        // Blank or null keys, null values and types not listed below, such as
                        // string sets, are skipped.
                        if (key == null || key.trim().length() <= 0 || value == null) {
                        } else if (value instanceof String) {
                            editor.putString(key, (String) value);
                        } else if (value instanceof Long) {
                            editor.putLong(key, (Long) value);
                        } else if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                        } else if (value instanceof Float) {
                            editor.putFloat(key, (Float) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        }
                    }
                    editor.apply();
                }
            }
            // Flagged even when nothing was copied, so later opens of this name skip migration
            // while the flag persists.
            flag.edit().putBoolean(name, true).apply();
        }
    }

    public static SharedPreferences obtainPreferences(Context context, String name, boolean syncFlush) {
        return getPreferences(context, name, syncFlush);
    }

    public static SharedPreferences openPreferences(Context context, String name, boolean syncFlush,boolean checkDone) {
        PrefsHolder holder = null;
        // The map lock covers only finding or adding the holder; file creation locks per holder,
        // so different names don't block each other.
        synchronized (instances){
            holder = instances.get(name);
            if(holder == null){
                holder = new PrefsHolder();
                instances.put(name,holder);
            }
        }

        if(holder.getPreferences()==null){
            synchronized (holder){
                if(holder.getPreferences()==null){
                    if(!checkDone) {
                        // Runs inside the holder lock, so other callers for this name wait for
                        // migration to finish before reading.
                        migratePreferences(context, name, syncFlush);
                    }
                    // Migration may already have set the holder, since it opens the target itself;
                    // this check keeps that instance.
                    if(holder.getPreferences()==null) {
                        holder.setPreferences(new PrefsFile(getPrefsFile(context,name), syncFlush));
                    }
                }
            }
        }
        return holder.getPreferences();
    }

    /*
     * 采用一个实体类对一个读法同步锁进行占位
     * */
    private static class PrefsHolder{
        /**
         * volatile lets the unlocked check in openPreferences see a fully constructed PrefsFile.
         */
        volatile SharedPreferences preferences =null;
        SharedPreferences getPreferences(){
            return preferences;
        }
        SharedPreferences setPreferences(SharedPreferences preferences){
            this.preferences = preferences;
            return preferences;
        }
    }

    /**
     * Opens with syncFlush false and with migration enabled.
     */
    public static SharedPreferences getDefaultPreferences(Context context,String name)  {
        return obtainPreferences(context, name, false);
    }

}
