package app.activity.listeners;

import android.text.TextUtils;

import com.uc.aloha.activity.ALHCameraRecordActivity;

import d.x.a.callback.InfoCallback;
import app.media2.MediaClip;
import app.pool.task.TaskDispatcher;

public class RecordCallback implements InfoCallback {
    public final ALHCameraRecordActivity activity;

    public RecordCallback(ALHCameraRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoReady(MediaClip videoInfo) {
        // Null info or an empty path is ignored. Otherwise publishing is posted after 1000 ms on
        // the UI thread.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getPath())) {
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new PublishRunnable(this, videoInfo), 1000L);
        }
    }
}
