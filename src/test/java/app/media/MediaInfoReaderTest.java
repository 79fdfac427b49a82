package app.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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
            return "video/mp4";
        }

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

    @Test
    public void readsPathSizeTypeAndSizeOfAContentUri() {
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
