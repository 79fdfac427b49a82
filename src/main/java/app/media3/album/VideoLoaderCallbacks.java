/*
 * Gives the LoaderManager a VideoCursorLoader that queries only video/mp4 files, newest first, and
 * passes through the minimum duration and callback. The loader sends results straight to the
 * callback, so the finish and reset hooks are empty.
 */
package app.media3.album;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Loader callbacks that query mp4 videos from external storage.
 */
public class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    public Context mContext;

    public long mMinDuration;

    public AlbumCallback<MediaAlbum> callback;

    public VideoLoaderCallbacks(Context context, long minDuration, AlbumCallback<MediaAlbum> callback) {
        mContext = context;
        mMinDuration = minDuration;
        this.callback = callback;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without a context no loader can be built, so null goes back to the LoaderManager.
        if (mContext == null) {
            return null;
        } else {
            // Index 4 of VIDEO_PROJECTION is DATE_TAKEN, so the sort order puts the most recent
            // recordings first.
            return new VideoCursorLoader<>(mContext,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaProjections.VIDEO_PROJECTION,
                    "mime_type=?",
                    new String[]{"video/mp4"},
                    MediaProjections.VIDEO_PROJECTION[4] + " DESC",
                    mMinDuration, callback);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
