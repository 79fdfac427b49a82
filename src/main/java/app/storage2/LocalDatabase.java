/*
 * Opens the app's SQLite database "aloha_db" at schema version 2 and binds a DraftDao to it. The
 * helper creates the draft table on a fresh install, adds it when upgrading from version 1, and
 * ignores downgrades. Opening happens in the constructor. A failure there is printed and
 * swallowed, leaving the DAO without a database.
 */
package app.storage2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.draft.db.DraftDao;
import app.session.SessionState;

public class LocalDatabase {
    private DraftDao tables;
    private SQLiteDatabase db;
    private DatabaseHelper helper;

    public LocalDatabase() {
        tables = new DraftDao();
        helper = new DatabaseHelper(SessionState.getAppContext(), "aloha_db");
        try {
            // getWritableDatabase first runs onCreate or onUpgrade when needed, and those reach
            // the DAO through tablesOf, so tables must already be assigned here.
            db = helper.getWritableDatabase();
            tables.setDatabase(db);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static DraftDao tablesOf(LocalDatabase database) {
        return database.tables;
    }

    public DraftDao getTables() {
        return tables;
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name) {
            // No cursor factory, schema version 2.
            super(context, name, null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            tablesOf(LocalDatabase.this).createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a version 1 database lacks the table. Any other upgrade leaves the schema
            // unchanged.
            if (oldVersion == 1) {
                tablesOf(LocalDatabase.this).createTable(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 不处理降级
        }
    }
}
