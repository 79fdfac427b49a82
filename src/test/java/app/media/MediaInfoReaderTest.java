/*
 * Tests MediaInfoReader.readMediaInfo against two registered ContentProviders. One answers any
 * query with a fixed video row. The other queries an in-memory SQLite table of two images,
 * honouring the reader's selection. The second test reads a plain content Uri, while the first
 * registers the media documents authority as a documents provider, so a document Uri with id
 * image:42 is read from row 42 of the provider registered under "media".
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picker's media info for a content Uri comes from the provider's row.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaInfoReaderTest {

    /**
     * Builds a one-row cursor in the caller's projection order. Known MediaStore columns get fixed
     * values and every other column gets null. The Uri, selection, arguments and sort order are
     * ignored, so any query yields this same row.
     */
    public static class VideoProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                // Values are added in projection order, which keeps each value under the column
                // the reader asked for.
                if (MediaStore.MediaColumns.DATA.equals(column)) row.add("/sdcard/DCIM/clip.mp4");
                else if (MediaStore.MediaColumns.SIZE.equals(column)) row.add(2048L);
                else if (MediaStore.MediaColumns.MIME_TYPE.equals(column)) row.add("video/mp4");
                else if (MediaStore.MediaColumns.WIDTH.equals(column)) row.add(720);
                else if (MediaStore.MediaColumns.HEIGHT.equals(column)) row.add(1280);
                else row.add(null);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports video/mp4 for every Uri, the same value as the row's MIME_TYPE column.
            return "video/mp4";
        }

        /**
         * Inserts return null, and deletes and updates report zero rows changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The media store's image table: two images, queried the way the real provider is. */
    public static class ImageStoreProvider extends VideoProvider {
        /**
         * An in-memory database owned by this provider instance, filled in onCreate.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // Uses MediaStore's column names (_data, _size, mime_type, width, height), so the
            // reader's projection resolves against them. Two rows make sure the reader's selection
            // chooses row 42 and does not just take the first row.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT, width INTEGER, height INTEGER)");
            db.execSQL("INSERT INTO images VALUES (41, '/sdcard/DCIM/other.jpg', 100, 'image/jpeg', 640, 480)");
            db.execSQL("INSERT INTO images VALUES (42, '/sdcard/DCIM/picked.png', 200, 'image/png', 1080, 1920)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Unlike the parent, this passes the projection, selection, arguments and sort order
            // to SQLite. The Uri is not consulted, so the row found depends only on the selection.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }
    }

    @Test
    public void readsThePickedRowOfAMediaDocument() {
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        // Registers a resolve entry for the DocumentsContract.PROVIDER_INTERFACE intent with this
        // authority, so the package manager reports it as a documents provider.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        // Registered under "media", the authority whose table the document id is resolved against.
        Robolectric.setupContentProvider(ImageStoreProvider.class, "media");
        MediaInfo info = MediaInfoReader.get(RuntimeEnvironment.getApplication())
                .readMediaInfo(Uri.parse("content://com.android.providers.media.documents/document/image%3A42"));
        assertEquals("/sdcard/DCIM/picked.png", info.getPath());
        // 200 is the _size of row 42, not of row 41, which has 100.
        assertEquals(200L, info.size);
        assertEquals(1080, info.width);
    }

    @Test
    public void readsPathSizeTypeAndSizeOfAContentUri() {
        // A plain content Uri under its own authority, not a document, so the reader queries this
        // provider directly.
        Robolectric.setupContentProvider(VideoProvider.class, "media.test");
        MediaInfo info = MediaInfoReader.get(RuntimeEnvironment.getApplication())
                .readMediaInfo(Uri.parse("content://media.test/video/7"));
        assertEquals("/sdcard/DCIM/clip.mp4", info.getPath());
        assertEquals("video/mp4", info.mimeType);
        assertEquals(2048L, info.size);
        assertEquals(720, info.width);
        assertEquals(1280, info.height);
        // The file does not exist, so no duration can be read.
        assertEquals(0L, info.duration);
    }
}
