/*
 * Receives the video's MD5 once it has been computed. It builds the controller's publish record
 * from the hash, the video's metadata, the template and the clip config, then closes the progress
 * UI and opens the publish activity with that record. Stats on the clip are reported last.
 */
package app.publish;

import android.content.Intent;

import com.uc.aloha.activity.ALHPublishActivity;

import app.analytics2.EditStats;
import app.util5.StringUtils2;
import app.pool.task.TaskDispatcher;
import app.file.async.FileUtils2;
import app.effect.model.EffectInfo;
import app.media2.ClipEffect;
import app.media2.MediaClip;

import app.media.meta.VideoMetadata;

import java.io.File;
import java.util.ArrayList;

public class PublishCallback
implements FileUtils2.Md5Callback {
    public final PublishController controller;
    public final String videoPath;
    public final EffectInfo templateInfo;
    public final String musicPath;
    public final long startTimeMs;

    public PublishCallback(PublishController controller, String videoPath, EffectInfo effectInfo, String musicPath, long startTimeMs) {
        this.controller = controller;
        this.videoPath = videoPath;
        this.templateInfo = effectInfo;
        this.musicPath = musicPath;
        this.startTimeMs = startTimeMs;
    }

    @Override
    public void onResult(String md5) {
        new ClipEffect().setFileName(this.videoPath);
        PublishController.setPublishConfig(this.controller, new MediaClip());
        // A null hash becomes an empty cut name; otherwise the hash is stored in lower case.
        PublishController.getPublishConfig(this.controller).setCutName(StringUtils2.nullToEmpty(md5).toLowerCase());
        PublishController.getPublishConfig(this.controller).setPath(this.videoPath);
        // 720x1280 is stored first so that the record has dimensions even if reading the metadata
        // below throws.
        PublishController.getPublishConfig(this.controller).setWidth(720);
        PublishController.getPublishConfig(this.controller).setHeight(1280);
        PublishController.getPublishConfig(this.controller).setFrom(2);
        try {
            // Metadata values overwrite the defaults; an exception leaves the defaults in place
            // and prints the trace.
            VideoMetadata mediaInfo = new VideoMetadata(this.videoPath);
            PublishController.getPublishConfig(this.controller).setWidth(mediaInfo.getWidth());
            PublishController.getPublishConfig(this.controller).setHeight(mediaInfo.getHeight());
            PublishController.getPublishConfig(this.controller).setDuration(mediaInfo.getDuration());
            File file = new File(this.videoPath);
            PublishController.getPublishConfig(this.controller).setSize(file.length());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (this.templateInfo != null) {
            PublishController.getPublishConfig(this.controller).setTemplateMaterialInfo(this.templateInfo);
        }
        // Metadata may report zero or negative dimensions, so if either one is not positive, both
        // are reset; for example, 0x1920 becomes 720x1280.
        if (PublishController.getPublishConfig(this.controller).getWidth() <= 0 || PublishController.getPublishConfig(this.controller).getHeight() <= 0) {
            PublishController.getPublishConfig(this.controller).setWidth(720);
            PublishController.getPublishConfig(this.controller).setHeight(1280);
        }
        // These fields are filled only when the controller was built with a clip config; otherwise
        // they stay unset.
        if (PublishController.getClipInfo(this.controller) != null) {
            PublishController.getPublishConfig(this.controller).setMaskName(PublishController.getClipInfo(this.controller).getDescription());
            PublishController.getPublishConfig(this.controller).setCacheUrl(PublishController.getClipInfo(this.controller).getMaterialId());
            PublishController.getPublishConfig(this.controller).setCachePath(PublishController.getClipInfo(this.controller).getMaterialUrl());
        }
        new ArrayList<ClipEffect>().add(new ClipEffect());
        // Clears the busy flag before the dialog is closed and the ticker stopped, so a later
        // export request can pass the idle check.
        PublishController.setBusy(this.controller, false);
        PublishController.getProgressDialog(this.controller).dismissSafely();
        if (PublishController.getTicker(this.controller) != null) {
            // Removing the ticker ends its three-second self-rescheduling loop.
            TaskDispatcher.remove(PublishController.getTicker(this.controller));
        }
        Intent intent = new Intent();
        intent.putExtra("local_music", this.musicPath);
        intent.putExtra("from", PublishController.getFrom(this.controller));
        intent.setClass(PublishController.getContext(this.controller), ALHPublishActivity.class);
        intent.putExtra("video_info", PublishController.getPublishConfig(this.controller));
        if (PublishController.getClipInfo(this.controller) != null) {
            intent.putExtra("config", PublishController.getClipInfo(this.controller));
        }
        // Needed because startActivity is called on a plain Context, which requires the new-task
        // flag outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PublishController.getContext(this.controller).startActivity(intent);
        // Runs after the activity launch, so a metadata or stats failure only prints a trace and
        // does not block publishing.
        try {
            VideoMetadata mediaInfo = new VideoMetadata(this.videoPath);
            File file = new File(this.videoPath);
            // Reports the metadata duration and file size alongside the values stored in the
            // record, plus the music start time.
            EditStats.reportVideoClip(mediaInfo.getDuration(), PublishController.getPublishConfig(this.controller).getDuration(), file.length(), PublishController.getPublishConfig(this.controller).getSize(), this.startTimeMs, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
