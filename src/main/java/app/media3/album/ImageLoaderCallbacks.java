/*
 * Gives the LoaderManager an ImageCursorLoader that queries external images by MIME type, newest
 * first by date added. The loader sends its results straight to the stored AlbumCallback, so the
 * finish and reset hooks do nothing.
 */
package app.media3.album;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Loader callbacks that query images from external storage.
 */
public class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The constructor does not set this, so it stays false unless assigned before onCreateLoader;
     * when true, the selection gains a third placeholder matched by the webp argument.
     */
    public boolean includeWebp;

    public Context mContext;

    public long mMinDuration;

    public AlbumCallback<MediaAlbum> callback;

    public ImageLoaderCallbacks(Context context, long minDuration, AlbumCallback<MediaAlbum> callback) {
        mContext = context;
        mMinDuration = minDuration;
        this.callback = callback;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ImageCursorLoader<>(mContext,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "bucket_display_name"},
                "mime_type=? or mime_type=?" + (includeWebp ? "or mime_type=?" : ""),
                includeWebp ? new String[]{"image/jpeg", "image/png", "image/webp"} : new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_ADDED + " DESC", callback);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
