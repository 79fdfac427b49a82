/*
 * Declares a hook that receives a SQLiteDatabase with its old and new version numbers.
 */
package download.progress;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库升级监听器
 */

public interface DatabaseUpgradeListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
