/*
 * Runnable that opens ALHLocalActivity for a local video, but only when validateVideo returns 0;
 * any other result does nothing. It reads the width, height and duration, packs them into a
 * MediaClip, starts the screen in a new task, and reports whether the video is longer than the
 * allowed limit.
 */
package app.activity.listeners;

import android.content.Intent;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;
import com.uc.aloha.activity.ALHLocalActivity;

import app.media.meta.VideoMetadata;
import app.media2.MediaClip;
import app.tracking.VideoReport;
import app.video.template.FeatureFlags;
import app.video.template.TemplateConfig;

public class LocalVideoOpener implements Runnable {
    public final ALHAlbumPreviewActivity activity;
    public final String path;

    public LocalVideoOpener(ALHAlbumPreviewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        if (this.activity.validateVideo(this.path) == 0) {
            VideoMetadata metadata = new VideoMetadata(this.path);
            MediaClip videoInfo = new MediaClip();
            videoInfo.setWidth(metadata.getWidth());
            videoInfo.setHeight(metadata.getHeight());
            videoInfo.setPath(this.path);
            VideoReport.reportUploadingStart();
            Intent intent = new Intent();
            intent.setClass(this.activity, ALHLocalActivity.class);
            intent.putExtra("video_info", videoInfo);
            TemplateConfig config = this.activity.config;
            // Without a config, neither the config nor local_duration is passed, so the next
            // screen gets only video_info.
            if (config != null) {
                intent.putExtra("config", config);
                intent.putExtra("local_duration", metadata.getDuration());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
            // The limit is 15000 ms when SHORT_TIMEOUT is set and 60000 ms otherwise. A 20000 ms
            // video reports 1 with SHORT_TIMEOUT and 0 without it.
            boolean exceeds = (FeatureFlags.SHORT_TIMEOUT && metadata.getDuration() > 15000) || (!FeatureFlags.SHORT_TIMEOUT && metadata.getDuration() > 60000);
            VideoReport.reportAlbumNextClick(exceeds ? 1 : 0);
        }
    }
}
