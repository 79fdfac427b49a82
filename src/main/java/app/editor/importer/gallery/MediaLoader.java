/*
 * Loading runs in an AsyncTask. startLoad cancels any running task and starts a new one, which
 * queries the MediaStore off the main thread into its own folder list and map, then on the main
 * thread replaces the loader's lists with them. An all-media folder with id -1 goes in front of
 * the real folders, and the current folder is kept when its id still exists. After each load the
 * media listener is told first and the folder refresh listener second; the select listener fires
 * only from selectDir.
 */
package app.editor.importer.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.media.MediaDir;

import app.editor.importer.model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos and videos from the MediaStore, grouped by folder, newest first.
 * Sort mode 0 reads videos only, 1 photos only, any other mode both.
 */
public class MediaLoader {
    public static final int SORT_MODE_VIDEO = 0;
    public static final int SORT_MODE_PHOTO = 1;

    public interface OnDirSelectListener {
        void onDirectorySelected();
    }

    public interface OnDirRefreshListener {
        void onDirectoryRefresh();
    }

    public interface OnMediaClickListener {
        void onItemPreview(MediaItem mediaItem);

        void onItemSelected(MediaItem mediaItem);

        void onAddClick();
    }

    interface OnMediaLoadListener {
        void onMediaLoaded();
    }

    public final Context context;
    public final JSONSupportImpl jsonSupport;
    /**
     * The default 2 is neither video nor photo mode, so both kinds are read.
     */
    public int sortMode = 2;
    public final List<MediaDir> dirs = new ArrayList<>();
    /**
     * Maps a folder id to its items in folder insertion order; after a load, key -1 holds every
     * item.
     */
    public final Map<Integer, List<MediaItem>> dirMedias = new LinkedHashMap<>();
    public MediaDir currentDir;
    public LoadTask loadTask;
    public OnDirSelectListener dirSelectListener;
    public OnDirRefreshListener dirRefreshListener;
    public OnMediaClickListener mediaClickListener;
    OnMediaLoadListener mediaLoadListener;

    public MediaLoader(Context context, JSONSupportImpl jsonSupport) {
        this.context = context.getApplicationContext();
        this.jsonSupport = jsonSupport;
    }

    /**
     * The background task reads this when it queries, so set it before startLoad.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setOnMediaDirSelectListener(OnDirSelectListener listener) {
        this.dirSelectListener = listener;
    }

    public void setOnMediaDirRefreshListener(OnDirRefreshListener listener) {
        this.dirRefreshListener = listener;
    }

    public void setOnMediaSelectionListener(OnMediaClickListener listener) {
        this.mediaClickListener = listener;
    }

    /** Starts reading in the background; throws SecurityException without the storage permission. */
    public void startLoad() {
        // Cancelling first keeps an older task from finishing later and overwriting newer results,
        // because a cancelled AsyncTask skips onPostExecute.
        cancelTask();
        loadTask = new LoadTask(this);
        loadTask.execute();
    }

    public MediaDir getCurrentDir() {
        return currentDir;
    }

    public List<MediaDir> getDirs() {
        return dirs;
    }

    /** Chooses the folder to show and tells the directory listener. */
    public void selectDir(MediaDir dir) {
        // Unlike a load, this does not call the media listener; the select listener decides what
        // to redraw.
        currentDir = dir;
        if (dirSelectListener != null) {
            dirSelectListener.onDirectorySelected();
        }
    }

    public List<MediaItem> getMedias(MediaDir dir) {
        // Lookup is by id, so a folder object from an earlier load still finds its refreshed
        // items. A null or unknown folder gets a fresh empty list that is not stored.
        List<MediaItem> medias = dir == null ? null : dirMedias.get(dir.id);
        return medias == null ? new ArrayList<MediaItem>() : medias;
    }

    public void cancelTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Only the listeners are dropped; a task still running finishes and replaces the lists but
     * notifies no one.
     */
    public void destroy() {
        dirSelectListener = null;
        dirRefreshListener = null;
        mediaClickListener = null;
        mediaLoadListener = null;
    }

    /**
     * Appends into the caller's folder list and map as well as returning this query's items. A
     * folder holding both videos and photos therefore ends up with one entry and one mixed list.
     */
    public final List<MediaItem> query(Uri uri, int type, List<MediaDir> dirs, Map<Integer, List<MediaItem>> dirMedias) {
        ArrayList<MediaItem> items = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // No cursor means no items and no folders from this source.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.type = type;
                item.id = getInt(cursor, MediaStore.MediaColumns._ID);
                item.filePath = getString(cursor, MediaStore.MediaColumns.DATA);
                item.mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                item.title = getString(cursor, MediaStore.MediaColumns.TITLE);
                item.dateAdded = getLong(cursor, MediaStore.MediaColumns.DATE_ADDED);
                item.duration = type == MediaItem.TYPE_VIDEO ? getInt(cursor, MediaStore.Video.VideoColumns.DURATION) : 0;
                item.orientation = type == MediaItem.TYPE_PHOTO ? getInt(cursor, MediaStore.Images.ImageColumns.ORIENTATION) : 0;
                // Rows without a file path are dropped after their other columns were read.
                if (item.filePath == null) {
                    continue;
                }
                if (item.mimeType == null) {
                    item.mimeType = type == MediaItem.TYPE_VIDEO ? "video/*" : "image/*";
                }
                item.thumbnailPath = item.filePath;
                items.add(item);
                // The bucket id is read by column name. If the cursor has no such column, getInt
                // gives 0 and those items share folder 0.
                int bucketId = getInt(cursor, MediaStore.Images.ImageColumns.BUCKET_ID);
                // A folder is created only together with its first item, so every folder list has
                // at least one entry, which doInBackground relies on.
                if (!dirMedias.containsKey(bucketId)) {
                    MediaDir dir = new MediaDir();
                    dir.id = bucketId;
                    dir.dirName = getString(cursor, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    dir.thumbnailUrl = item.filePath;
                    dirs.add(dir);
                    dirMedias.put(bucketId, new ArrayList<MediaItem>());
                }
                dirMedias.get(bucketId).add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * getColumnIndex gives -1 for a missing column, so these helpers return null or 0 instead of
     * throwing.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public static class LoadTask extends AsyncTask<Void, Void, List<MediaItem>> {
        public final MediaLoader loader;
        /* filled off the main thread, handed to the loader in onPostExecute */
        public final List<MediaDir> dirs = new ArrayList<>();
        public final Map<Integer, List<MediaItem>> dirMedias = new LinkedHashMap<>();

        public LoadTask(MediaLoader loader) {
            this.loader = loader;
        }

        @Override
        protected List<MediaItem> doInBackground(Void... params) {
            List<MediaItem> all = new ArrayList<>();
            // Mode 0 skips photos and mode 1 skips videos; any other value reads both, videos
            // first.
            if (loader.sortMode != SORT_MODE_PHOTO) {
                all.addAll(loader.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaItem.TYPE_VIDEO, dirs, dirMedias));
            }
            if (loader.sortMode != SORT_MODE_VIDEO) {
                all.addAll(loader.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaItem.TYPE_PHOTO, dirs, dirMedias));
            }
            // Each query is already newest first, but their concatenation is not. Videos dated 200
            // and 100 followed by a photo dated 150 sort to 200, 150, 100.
            Comparator<MediaItem> newestFirst = new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem a, MediaItem b) {
                    return Long.compare(b.dateAdded, a.dateAdded);
                }
            };
            Collections.sort(all, newestFirst);
            for (MediaDir dir : dirs) {
                List<MediaItem> medias = dirMedias.get(dir.id);
                // Mixed folders get their video and photo runs merged the same way, and each
                // folder's cover becomes its newest item's file.
                Collections.sort(medias, newestFirst);
                dir.thumbnailUrl = medias.get(0).filePath;
            }
            return all;
        }

        @Override
        protected void onPostExecute(List<MediaItem> all) {
            MediaDir allDir = new MediaDir();
            allDir.id = -1;
            allDir.dirName = loader.context.getString(R.string.gallery_all_media);
            allDir.fileCount = all.size();
            allDir.thumbnailUrl = all.isEmpty() ? null : all.get(0).filePath;
            // The lists are cleared and refilled in place, so callers of getDirs see the new
            // content, with the all folder first.
            loader.dirs.clear();
            loader.dirs.add(allDir);
            loader.dirs.addAll(dirs);
            loader.dirMedias.clear();
            loader.dirMedias.put(-1, all);
            loader.dirMedias.putAll(dirMedias);
            for (MediaDir dir : loader.dirs) {
                dir.fileCount = loader.getMedias(dir).size();
            }
            // The chosen folder survives a reload if its id is still a key. Otherwise, or on the
            // first load, the view falls back to all media.
            if (loader.currentDir == null || !loader.dirMedias.containsKey(loader.currentDir.id)) {
                loader.currentDir = allDir;
            }
            // The grid is redrawn before the refresh listener runs.
            if (loader.mediaLoadListener != null) {
                loader.mediaLoadListener.onMediaLoaded();
            }
            if (loader.dirRefreshListener != null) {
                loader.dirRefreshListener.onDirectoryRefresh();
            }
        }
    }
}
