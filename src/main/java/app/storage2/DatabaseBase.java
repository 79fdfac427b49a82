package app.storage2;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Base of the table helpers: holds the open database that LocalDatabase hands over, creates its
 * table when the database is created or upgraded, and builds the value lists of "IN ( ... )"
 * clauses (strings quoted and escaped with DatabaseUtils.sqlEscapeString).
 */
public abstract class DatabaseBase {

    public SQLiteDatabase database;

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public abstract void createTable(SQLiteDatabase db);

    /** "'a','b'"; "" for a null or empty list. */
    public static String joinStrings(List<String> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(DatabaseUtils.sqlEscapeString(value == null ? "" : value));
            }
        }
        return sb.toString();
    }

    /** "1,2"; "" for a null or empty list. */
    public static String joinIntegers(List<Integer> values) {
        return joinNumbers(values);
    }

    /** "1,2"; "" for a null or empty list. */
    public static String joinLongs(List<Long> values) {
        return joinNumbers(values);
    }

    private static String joinNumbers(List<? extends Number> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Number value : values) {
                if (value == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(value.longValue());
            }
        }
        return sb.toString();
    }
}
