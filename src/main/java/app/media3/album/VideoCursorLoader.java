/*
 * A CursorLoader that filters the video query on its background thread and pushes MediaAlbum
 * results straight to the AlbumCallback. It drops rows with no path, a missing file or a duration
 * below the minimum. The first kept row is sent alone with isFirst true, and the rest follow in
 * one batch. The kept count is reported, and the cursor is closed before it is returned.
 */
package app.media3.album;

import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util5.TimeFormatter;
import app.tracking.VideoReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoCursorLoader<T> extends CursorLoader {

    public long mMinDuration;

    public AlbumCallback<MediaAlbum> mCallback;


    public VideoCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, long minDuration, AlbumCallback<MediaAlbum> callback) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.mMinDuration = minDuration;
        this.mCallback = callback;
    }

    public final void filterVideos(Cursor c) {
        List<MediaAlbum> result = new ArrayList<>();
        List<MediaAlbum> thumb = new ArrayList<>();
        try {
            if (c != null && !c.isClosed()) {
                // A null, closed or empty cursor still gets an empty list back, so the caller
                // learns that the scan ended.
                int count = c.getCount();
                if (count <= 0) {
                    if (mCallback != null) {
                        mCallback.onResult(result, false);
                    }
                } else {
                    c.moveToFirst();
                    int i = 0;
                    do {
                        String filePath = c.getString(c.getColumnIndexOrThrow(MediaProjections.VIDEO_PROJECTION[3]));
                        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                            // A continue jumps to the moveToNext check, so skipped rows are still
                            // advanced past.
                            continue;
                        }
                        // MediaStore durations are milliseconds; e.g. with mMinDuration 3000, a
                        // 2500 ms clip is dropped.
                        long duration = c.getInt(c.getColumnIndexOrThrow(MediaProjections.VIDEO_PROJECTION[1]));
                        if (duration < mMinDuration) {
                            continue;
                        }
                        MediaAlbum album = new MediaAlbum();
                        long id = c.getLong(c.getColumnIndexOrThrow(MediaProjections.VIDEO_PROJECTION[0]));
                        album.id = id;
                        album.duration = TimeFormatter.formatDuration(duration);
                        album.videoUri = "" + ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                        album.videoPath = filePath;
                        // the first match is delivered at once, the rest after the scan
                        if (i == 0) {
                            if (mCallback != null) {
                                thumb.add(album);
                                mCallback.onResult(thumb, true);
                            }
                        } else {
                            result.add(album);
                        }
                        i++;
                    } while (c.moveToNext());
                    // Reports the kept count; e.g. five rows with two missing files report 3.
                    VideoReport.reportAlbumVideoCount(i);
                }
            } else if (mCallback != null) {
                mCallback.onResult(result, false);
            }
            // A single match leaves result empty, so no second batch is sent.
            if (mCallback != null && result.size() > 0) {
                mCallback.onResult(result, false);
            }
            // Runs whenever no row passed, including after the empty-cursor send above, so an
            // empty scan can deliver two empty batches.
            if (mCallback != null && thumb.size() == 0) {
                mCallback.onResult(thumb, false);
            }
        } catch (Throwable e) {
            // An exception mid-scan sends the batch gathered so far, possibly after the
            // first-match callback has already gone out.
            if (mCallback != null) {
                mCallback.onResult(result, false);
            }
        } finally {
            // The cursor that onLoadInBackground returns is therefore already closed, and
            // deliverResult's check skips a second close.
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
        filterVideos(cursor);
        return cursor;
    }
}
