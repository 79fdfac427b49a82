/*
 * Runnable that starts ALHPublishActivity from the application context for a finished recording.
 * It tags the clip with the config's scene type, adds the overlay id as the speed name when the
 * config has a video stuff cover, and attaches the selected music item only when one is selected
 * and it does not play automatically.
 */
package app.activity.listeners;

import android.content.Intent;

import com.uc.aloha.activity.ALHCameraRecordActivity;
import com.uc.aloha.activity.ALHPublishActivity;

import app.cache.CachePathUtil;
import app.media2.MediaClip;
import app.session.SessionState;

public class PublishRunnable implements Runnable {
    public final RecordCallback callback;
    public final MediaClip videoInfo;

    public PublishRunnable(RecordCallback callback, MediaClip videoInfo) {
        this.callback = callback;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(SessionState.getAppContext(), ALHPublishActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", 1);
        intent.putExtra("config", this.callback.activity.config);
        this.videoInfo.setType(this.callback.activity.config.getSceneType());
        if (this.callback.activity.config != null && CachePathUtil.hasVideoStuffCover(this.callback.activity.config)) {
            this.videoInfo.setSpeedName(this.callback.activity.config.getMaterial().getOverlay().getId());
        }
        intent.putExtra("video_info", this.videoInfo);
        // music_info is added only when an item is selected and isAutoPlay is false.
        if (!(ALHCameraRecordActivity.getSelectedItem(this.callback.activity) == null || ALHCameraRecordActivity.getSelectedItem(this.callback.activity).isAutoPlay())) {
            intent.putExtra("music_info", ALHCameraRecordActivity.getSelectedItem(this.callback.activity));
        }
        SessionState.getAppContext().startActivity(intent);
    }
}
