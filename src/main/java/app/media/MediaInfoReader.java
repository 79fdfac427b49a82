/*
 * Resolves a media Uri into a MediaInfo. readMediaInfo picks a strategy from the Uri form:
 * document Uris become a filesystem path or a MediaStore or downloads query, plain content Uris
 * are queried directly, and file Uris use their own path. Queried items get path, size, MIME type
 * and dimensions from the first row, and every successful branch asks MediaMetadataRetriever for a
 * duration.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.util4.MimeUtils;
import app.util4.UriUtils;

public class MediaInfoReader {

    public ContentResolver contentResolver;
    public Context context;

    public MediaInfoReader(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    public static MediaInfoReader get(Context context) {
        return new MediaInfoReader(context);
    }

    /**
     * Returns null when the Uri matches no handled form, such as a document from another provider,
     * a non-primary storage volume, or a scheme other than content or file.
     */
    public MediaInfo readMediaInfo(Uri contentUri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        MediaInfo info = null;
        // Document Uris exist only from KitKat on, so older devices go straight to the scheme
        // checks.
        if (isKitKat && DocumentsContract.isDocumentUri(context, contentUri)) {
            String selection;
            String docId;
            String[] split;
            String[] selectionArgs;
            String type;
            if (UriUtils.isExternalStorageDocument(contentUri)) {
                docId = DocumentsContract.getDocumentId(contentUri);
                // The id is split into volume and relative path; for example primary:DCIM/a.jpg
                // gives type primary and DCIM/a.jpg, appended to the external storage directory.
                // Other volumes leave info null.
                split = docId.split(":");
                type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    String path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    info = new MediaInfo();
                    info.setPath(path);
                    info.setMimeType(MimeUtils.getMimeType(path));
                    // No query is made here, so size, width and height stay 0.
                    info.setDuration(readDuration(info.getPath()));
                }
            } else if (UriUtils.isDownloadsDocument(contentUri)) {
                // Long.valueOf throws NumberFormatException if the document id is not numeric.
                String id = DocumentsContract.getDocumentId(contentUri);
                Uri path = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                info = queryMediaInfo(path, null, null);
            } else if (UriUtils.isMediaDocument(contentUri)) {
                docId = DocumentsContract.getDocumentId(contentUri);
                split = docId.split(":");
                // Here the id splits into a media type and row id, as image:17; the type picks the
                // MediaStore table and 17 becomes the _id argument.
                type = split[0];

                Uri path = null;
                if ("image".equals(type)) {
                    path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    path = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    path = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
                info = queryMediaInfo(path, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            info = queryMediaInfo(contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            info = new MediaInfo();
            info.setPath(contentUri.getPath());
            info.setMimeType(MimeUtils.getMimeType(contentUri.getPath()));
            info.setDuration(readDuration(info.getPath()));
        }
        return info;
    }

    /**
     * Reads path, size, mime type and dimensions of the first matching row.
     */
    public MediaInfo queryMediaInfo(Uri file, String selection, String[] args) {
        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT
        };

        // An empty MediaInfo with a null path, not null, is returned when the provider gives no
        // cursor or no rows.
        MediaInfo info = new MediaInfo();
        Cursor cursor = contentResolver.query(file, projection, selection, args, null);
        if (cursor == null) {
            return info;
        }
        if (cursor.moveToFirst()) {
            // getColumnIndex returns -1 for a column the provider omits, so each field is set only
            // when present and otherwise keeps its default.
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (dataIndex > -1) {
                info.setPath(cursor.getString(dataIndex));
            }
            int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            if (sizeIndex > -1) {
                info.setSize(cursor.getLong(sizeIndex));
            }
            int typeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            if (typeIndex > -1) {
                info.setMimeType(cursor.getString(typeIndex));
            }
            int widthIndex = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
            if (widthIndex > -1) {
                info.setWidth(cursor.getInt(widthIndex));
            }
            int heightIndex = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
            if (heightIndex > -1) {
                info.setHeight(cursor.getInt(heightIndex));
            }

            // When the DATA column was missing the path is null, and readDuration then returns 0.
            info.setDuration(readDuration(info.getPath()));
        }

        cursor.close();
        return info;
    }

    /**
     * Returns the retriever's duration in milliseconds, or 0 when the source cannot be opened or
     * has no duration, since every exception, including parseLong on a null value, is caught.
     */
    public final long readDuration(String path) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            return Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        }
    }
}
