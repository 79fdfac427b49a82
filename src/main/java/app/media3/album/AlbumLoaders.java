/*
 * Starts MediaStore album queries through the platform LoaderManager, attaching video or image
 * loader callbacks that report to the caller's AlbumCallback. Results do not come back through the
 * LoaderManager's cursor path; the cursor loaders call the AlbumCallback during their background
 * load. The reload methods repeat the load, which already restarts the query.
 */
package app.media3.album;

import android.app.LoaderManager;
import android.content.Context;

public class AlbumLoaders {

    public static void loadVideoAlbums(Context mContext, LoaderManager manager, long mMinDuration, AlbumCallback<MediaAlbum> callback) {
        // Both album kinds share loader id 0. Destroying id 0 first forces a new video query
        // even when an image loader holds that id.
        manager.destroyLoader(0);
        manager.initLoader(0, null, new VideoLoaderCallbacks(mContext, mMinDuration, callback));
    }

    public static void loadImageAlbums(Context mContext, LoaderManager manager, long mMinDuration, AlbumCallback<MediaAlbum> callback) {
        // Uses the same id as the video loader, so loading images replaces any pending video
        // query.
        manager.destroyLoader(0);
        manager.initLoader(0, null, new ImageLoaderCallbacks(mContext, mMinDuration, callback));
    }

    public static void reloadImageAlbums(Context mContext, LoaderManager manager, long mMinDuration, AlbumCallback<MediaAlbum> callback) {
        loadImageAlbums(mContext, manager, mMinDuration, callback);
    }

    public static void reloadVideoAlbums(Context context, LoaderManager manager, long mMinDuration, AlbumCallback<MediaAlbum> callback) {
        loadVideoAlbums(context, manager, mMinDuration, callback);
    }

}
