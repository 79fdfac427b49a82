/*
 * Stores video drafts in the SQLite table draftbox, one row per insert with the draft's JSON in
 * ext_info, and reads, retypes and deletes rows by draft_id or type. Each method catches its own
 * exceptions and prints them, so a failure shows only as no effect, an empty list or 0. Inserts
 * write ver 2, and queries return only rows with ver 2 or higher whose draft directory still
 * exists on disk.
 */
package app.draft.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import app.cache.CacheDirs;
import app.media2.VideoDraft;
import app.storage2.DatabaseBase;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DraftDao extends DatabaseBase {

    public static final String TAG = DraftDao.class.getName();

    /**
     * IF NOT EXISTS leaves an existing table unchanged, so this can run on every open.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            final String node = "CREATE TABLE IF NOT EXISTS draftbox"
                    + "("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "type INTEGER,"
                    + "ver INTEGER,"
                    + "biz_id TEXT,"
                    + "user_id TEXT,"
                    + "draft_id BIGINT,"
                    + "updateTime BIGINT,"
                    + "ext_info TEXT"
                    + ");";
            Log.i(TAG, "createTable: " + node);
            db.execSQL(node);
        } catch (Throwable node) {
            node.printStackTrace();
        }

    }

    public void insertDraft(String bizId, String uid, VideoDraft draft) {
        SQLiteStatement sqLiteStatement = null;
        try {
            long systemCurTime = System.currentTimeMillis();

            // id is left out and filled by AUTOINCREMENT.
            sqLiteStatement = database.compileStatement("INSERT INTO draftbox(ver,type,biz_id,user_id,draft_id,updateTime,ext_info) values(?,?,?,?,?,?,?)");
            // version of the stored draft format
            sqLiteStatement.bindLong(1, 2L);
            sqLiteStatement.bindLong(2, draft.getType());

            // Null ids are stored as empty strings rather than SQL NULL.
            sqLiteStatement.bindString(3, StringUtils2.nullToEmpty(bizId));
            sqLiteStatement.bindString(4, StringUtils2.nullToEmpty(uid));
            sqLiteStatement.bindLong(5, draft.getDraftId());

            sqLiteStatement.bindLong(6, systemCurTime);

            JSONObject json = draft.toJson();
            // With no JSON the seventh parameter stays unbound and ext_info is stored as NULL;
            // queryDrafts then fails to parse that row and skips it.
            if (json != null) {
                sqLiteStatement.bindString(7, StringUtils2.nullToEmpty(json.toString()));
            }
            sqLiteStatement.execute();

        } catch (Exception node) {
            node.printStackTrace();
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }

    }

    public List<VideoDraft> queryDrafts(List<Integer> typeList, List<String> bizIds, String uid, int offset, int limit) {
        List<VideoDraft> drafts = new ArrayList<>();

        Cursor cursor = null;
        try {
            // An empty biz filter drops the biz_id clause, matching every biz.
            String bizFilter = joinStrings(bizIds);
            String selection;
            selection = "type IN ( " +
                    joinIntegers(typeList) + " ) ";
            if (!TextUtils.isEmpty(bizFilter)) {
                selection += " AND biz_id IN ( " +
                        bizFilter + " ) ";
            }
            String[] selectionArgs = null;
            // uid is the only value passed as a bound argument; types and biz ids are written into
            // the SQL text.
            if (!TextUtils.isEmpty(uid)) {
                selection += " AND user_id = ?";
                selectionArgs = new String[]{uid};
            }
            // Matches the ver value written by insertDraft.
            selection += " AND ver >= 2";

            String orderBy = "updateTime DESC ";

            // LIMIT and OFFSET go into the ORDER BY text, and offset is ignored unless limit is
            // positive; limit 20 with offset 40 gives "updateTime DESC  LIMIT 20 OFFSET 40".
            if (limit > 0) {
                orderBy += " LIMIT " + limit;
                if (offset >= 0) {
                    orderBy += " OFFSET " + offset;
                }
            }
            cursor = database.query(
                    "draftbox",
                    null, // all columns
                    selection,
                    selectionArgs,
                    null,
                    null,
                    orderBy
            );

            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // biz_id and user_id are not copied into the returned draft.
                    VideoDraft draft = new VideoDraft();
                    draft.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    draft.setVer(cursor.getInt(cursor.getColumnIndex("ver")));

                    draft.setDraftId(cursor.getLong(cursor.getColumnIndex("draft_id")));
                    draft.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
                    String extInfo = cursor.getString(cursor.getColumnIndex("ext_info"));
                    // A row whose ext_info fails to parse is skipped and the loop goes on.
                    try {
                        if (draft.parseJson(new JSONObject(extInfo))) {
                            // A draft is returned only if its directory, named by draft id under
                            // the draft cache directory, exists; rows without one stay in the
                            // table.
                            File draftDir = new File(CacheDirs.getDraftDir(), String.valueOf(draft.getDraftId()));
                            if (draftDir.exists()) {
                                drafts.add(draft);
                            }
                        }
                    } catch (Exception node) {
                        node.printStackTrace();
                    }
                }
            }
        } catch (Exception node) {
            node.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drafts;
    }

    public void deleteDrafts(List<Long> overParts) {
        List<Long> validIds = new ArrayList<>();
        // Ids of zero or below are dropped before the IN list is built.
        for (Long ids : overParts) {
            if (ids > 0) {
                validIds.add(ids);
            }
        }
        String values = joinLongs(validIds);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("draft_id")
                .append(" IN (")
                .append(values)
                .append(")");
        try {
            database.delete(
                    "draftbox",
                    whereClause.toString(),
                    null
            );
        } catch (Exception node) {
            node.printStackTrace();
        }
    }

    /**
     * Sets type on every row whose draft_id is in ids; errors are only printed.
     */
    public void updateType(List<Long> ids, int type) {
        try {
            String values = joinLongs(ids);
            ContentValues cv = new ContentValues();
            cv.put("type", type);
            database.update(
                    "draftbox",
                    cv,
                    "draft_id IN ( " +
                            values + " ) ",
                    null
            );
        } catch (Exception node) {
            node.printStackTrace();
        }
    }

    /**
     * Returns the number of rows changed, or 0 on any exception.
     */
    public int updateTypeWhere(int type, int newType) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("type", newType);
            return database.update(
                    "draftbox",
                    cv,
                    "type = " +
                            type,
                    null
            );
        } catch (Exception node) {
            node.printStackTrace();
        }
        return 0;
    }
}
