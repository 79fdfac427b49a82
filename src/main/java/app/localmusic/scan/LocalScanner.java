/*
 * scan runs a MediaStore query on the background queue, then posts the page and a has-more flag to
 * the UI queue. The listener is always called there, even with a null context and an empty page.
 * query filters by duration in the database and again for each row, drops rows whose file is
 * missing, and pages over the remaining rows in newest-first order. The duration range belongs to
 * the single instance and is read when the query runs, so setRange also affects scans that have
 * not queried yet.
 */
package app.localmusic.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.effect.model.MusicMaterial;
import app.pool.task.TaskDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the device's audio files (MediaStore) whose duration lies in the set range, and
 * hands each page back as local MusicMaterials on the UI queue.
 */
public class LocalScanner {

    public interface ScanListener {
        void onScanned(List<MusicMaterial> tracks, boolean hasMore);
    }

    private static final LocalScanner INSTANCE = new LocalScanner();

    /**
     * Inclusive bounds in milliseconds, used both in the SQL selection and in the check on each
     * row.
     */
    public long minDurationMs;
    public long maxDurationMs = Long.MAX_VALUE;

    public static LocalScanner getInstance() {
        return INSTANCE;
    }

    /**
     * Bounds in milliseconds; a max of 0 or less means no upper bound.
     */
    public void setRange(long minMs, long maxMs) {
        // A negative minimum clamps to 0, so setRange(-5, 0) means any duration from 0 upward.
        this.minDurationMs = Math.max(0, minMs);
        this.maxDurationMs = maxMs > 0 ? maxMs : Long.MAX_VALUE;
    }

    public void scan(final Context context, final int position, final int count, final ScanListener listener) {
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                // Filled on the background thread and handed to the UI thread only after query
                // returns.
                final List<MusicMaterial> tracks = new ArrayList<>();
                boolean more = false;
                if (context != null) {
                    more = query(context.getContentResolver(), position, count, tracks);
                }
                // Copied into a final local so the UI runnable can read it.
                final boolean hasMore = more;
                TaskDispatcher.post(TaskDispatcher.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onScanned(tracks, hasMore);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills out with at most count tracks from the position-th match on; answers whether more
     * matches follow.
     */
    public boolean query(ContentResolver resolver, int position, int count, List<MusicMaterial> out) {
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Placeholders with selection args keep the numbers out of the SQL text; both bounds are
        // inclusive.
        String selection = MediaStore.Audio.Media.DURATION + ">=? AND " + MediaStore.Audio.Media.DURATION + "<=?";
        String[] args = {String.valueOf(minDurationMs), String.valueOf(maxDurationMs)};
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection, args,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // A null cursor, which ContentResolver returns when the query cannot run, is treated as an
        // empty page with nothing more.
        if (cursor == null) {
            return false;
        }
        try {
            int skipped = 0;
            while (cursor.moveToNext()) {
                // Column indexes follow the order of columns above: 3 is the file path and 4 the
                // duration.
                String path = cursor.getString(3);
                long durationMs = cursor.getLong(4);
                // Rows with no path, a duration outside the range or a missing file do not count
                // toward position, so paging counts only usable tracks.
                if (path == null || durationMs < minDurationMs || durationMs > maxDurationMs
                        || !new File(path).isFile()) {
                    continue;
                }
                // Paging skips usable matches in code rather than using an SQL offset, since the
                // file check can only run here; position 20 skips the first 20 usable tracks.
                if (skipped < position) {
                    skipped++;
                    continue;
                }
                // Finding another match after count tracks proves more exist: count 10 with 11
                // usable rows returns true, and with exactly 10 it returns false.
                if (out.size() >= count) {
                    return true;
                }
                MusicMaterial track = new MusicMaterial();
                track.setId(String.valueOf(cursor.getLong(0)));
                track.setTitle(cursor.getString(1));
                track.setAuthor(cursor.getString(2));
                track.setLocal(true);
                track.setLocalPath(path);
                // Stored in whole seconds, truncated, so 95999 ms becomes 95.
                track.setDuration((int) (durationMs / 1000));
                out.add(track);
            }
            return false;
        } finally {
            // Runs on every return path, including the early return after a full page.
            cursor.close();
        }
    }
}
