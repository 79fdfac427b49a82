/*
 * A CursorLoader that, on its background thread, turns the image query into MediaAlbum entries and
 * hands them to the AlbumCallback. onLoadInBackground runs the query and then filterImages.
 * filterImages reads each row, drops rows whose path is empty or whose file is missing, builds a
 * content URI and closes the cursor. The already closed cursor is still returned to the loader
 * framework, and deliverResult closes it only if it is still open.
 */
package app.media3.album;

import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCursorLoader<T> extends CursorLoader {

    public AlbumCallback<MediaAlbum> mCallback;


    public ImageCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, AlbumCallback<MediaAlbum> callback) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.mCallback = callback;
    }

    public final void filterImages(Cursor c) {
        List<MediaAlbum> result = new ArrayList<>();
        try {
            // A null or empty cursor sends no callback at all, because the finally block reports
            // only a non-empty list.
            if (c != null && !c.isClosed() && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // Index 2 of IMAGE_PROJECTION is the data path and index 0 the id; if the
                    // query lacks a column, getColumnIndexOrThrow throws and ends the scan.
                    String filePath = c.getString(c.getColumnIndexOrThrow(MediaProjections.IMAGE_PROJECTION[2]));
                    if (TextUtils.isEmpty(filePath)) {
                        // A continue inside do-while still reaches moveToNext, so skipped rows are
                        // stepped past.
                        continue;
                    }
                    if (!new File(filePath).exists()) {
                        continue;
                    }
                    MediaAlbum album = new MediaAlbum();
                    long id = c.getLong(c.getColumnIndexOrThrow(MediaProjections.IMAGE_PROJECTION[0]));
                    album.id = id;
                    // Builds a content URI from the row id; e.g. id 42 gives the external images
                    // URI ending in "/42".
                    album.imageUri = "" + ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    album.imagePath = filePath;
                    result.add(album);
                } while (c.moveToNext());
            }
        } catch (Throwable e) {
            // whatever was read so far is still delivered below
        } finally {
            // Albums gathered before an exception are still delivered here, always with isFirst
            // false.
            if (mCallback != null && result.size() > 0) {
                mCallback.onResult(result, false);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    @Override
    public void deliverResult(Cursor cursor) {
        super.deliverResult(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public Cursor onLoadInBackground() {
        Cursor cursor = super.onLoadInBackground();
        filterImages(cursor);
        return cursor;
    }
}
