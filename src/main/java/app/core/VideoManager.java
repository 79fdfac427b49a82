package app.core;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.cache.CacheDirs;
import app.draft.db.DraftService;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.pool.task.TaskDispatcher;
import app.session.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeper of the local video records (drafts). init prepares the draft directory once per process;
 * the capture screens call it through AlohaManager before they build their views.
 */
public class VideoManager {
    public boolean initialized;
    public String draftDir;

    private static class ManagerHolder {
        public static VideoManager sInstance = new VideoManager();
    }

    public static VideoManager getInstance() {
        return ManagerHolder.sInstance;
    }

    /**
     * Repeated calls are cheap: the directory is looked up again only until it exists.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        draftDir = CacheDirs.getDraftDir();
        initialized = draftDir != null;
    }

    /**
     * Answer of importVideo: the draft saved for the clip, or null on failure.
     */
    public interface ImportCallback {
        void onResult(boolean isSuccess, VideoDraft record);
    }

    /**
     * Answer of extractFrame: the clip, with its cover frame in cachePath when that worked.
     */
    public interface FrameCallback {
        void onResult(boolean isSuccess, MediaClip videoInfo);
    }

    public void importVideo(long draftId, MediaClip videoInfo, ImportCallback callback) {
        importVideo(draftId, videoInfo, 1, callback);
    }

    /**
     * Saves the clip as a draft of the given type under draftId: a directory named after the id
     * in the draft directory, and a row in the draft table. The answer comes on the UI queue.
     */
    public void importVideo(final long draftId, final MediaClip videoInfo, final int type, final ImportCallback callback) {
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                init();
                VideoDraft draft = null;
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.path) && draftDir != null) {
                    File dir = new File(draftDir, String.valueOf(draftId));
                    if (dir.isDirectory() || dir.mkdirs()) {
                        draft = new VideoDraft();
                        draft.setDraftId(draftId);
                        draft.setType(type);
                        draft.setFileName(videoInfo.path);
                        draft.setCoverPath(videoInfo.cachePath);
                        draft.setBizId(SessionState.getBizId());
                        DraftService.getInstance().insertDraft(SessionState.getBizId(), SessionState.getUserId(), draft);
                    }
                }
                final VideoDraft record = draft;
                if (callback != null) {
                    TaskDispatcher.post(TaskDispatcher.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(record != null, record);
                        }
                    });
                }
            }
        });
    }

    /**
     * Grabs the first frame of the clip into a JPEG in the record directory and keeps its path in
     * the clip's cachePath (unless one is set). The answer comes on the UI queue.
     */
    public void extractFrame(final MediaClip videoInfo, final FrameCallback callback) {
        TaskDispatcher.post(TaskDispatcher.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.path)) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(videoInfo.path);
                        Bitmap frame = retriever.getFrameAtTime(0);
                        if (frame != null) {
                            File out = new File(CacheDirs.getRecordDir(), System.currentTimeMillis() + ".jpg");
                            FileOutputStream fos = new FileOutputStream(out);
                            try {
                                ok = frame.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            } finally {
                                fos.close();
                            }
                            if (ok && TextUtils.isEmpty(videoInfo.cachePath)) {
                                videoInfo.cachePath = out.getAbsolutePath();
                            }
                        }
                    } catch (Exception e) {
                        ok = false;
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                final boolean success = ok;
                if (callback != null) {
                    TaskDispatcher.post(TaskDispatcher.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, videoInfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes the drafts' rows and their directories. The callback may be null.
     */
    public void deleteRecords(List<VideoDraft> records, Runnable callback) {
        if (records == null) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (VideoDraft record : records) {
            ids.add(record.getDraftId());
            if (draftDir != null) {
                deleteDir(new File(draftDir, String.valueOf(record.getDraftId())));
            }
        }
        DraftService.getInstance().deleteDrafts(ids, null);
        if (callback != null) {
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, callback);
        }
    }

    /**
     * Moves the drafts with these ids to the given type (3 = failed publish).
     */
    public void updateType(List<Long> ids, int type) {
        DraftService.getInstance().updateType(ids, type);
    }

    private static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
