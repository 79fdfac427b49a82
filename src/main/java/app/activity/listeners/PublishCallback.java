/*
 * Receives the hash of the cut video and hands the clip over to ALHPublishActivity. It builds a
 * new MediaClip as the activity's edit task, named by the lowercased hash, and fills in size,
 * duration and dimensions from the file, falling back to 720 by 1280. It copies template details
 * from the config when there is one. It then clears the cutting flag, dismisses the dialog, stops
 * the poll task, starts publishing in a new task, and reports statistics comparing the source file
 * with the cut.
 */
package app.activity.listeners;

import android.content.Intent;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;
import com.uc.aloha.activity.ALHPublishActivity;

import app.analytics2.EditStats;
import app.file.async.FileUtils2;
import app.media.meta.VideoMetadata;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.pool.task.TaskDispatcher;
import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;

public class PublishCallback implements FileUtils2.Md5Callback {
    public final ALHAlbumPreviewActivity activity;
    public final String musicPath;
    /**
     * Passed unchanged to reportVideoClip.
     */
    public final long startMillis;
    public final String videoPath;
    /**
     * The uncut file; it is read only for the statistics at the end.
     */
    public final String sourcePath;

    public PublishCallback(ALHAlbumPreviewActivity activity, String videoPath, String musicPath, String sourcePath, long startMillis) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.musicPath = musicPath;
        this.sourcePath = sourcePath;
        this.startMillis = startMillis;
    }

    @Override
    public void onResult(String hash) {
        new ClipEffect().setFileName(this.videoPath);
        ALHAlbumPreviewActivity.setEditTask(this.activity, new MediaClip());
        // A null hash becomes an empty name instead of failing in toLowerCase.
        ALHAlbumPreviewActivity.getEditTask(this.activity).setCutName(StringUtils2.nullToEmpty(hash).toLowerCase());
        ALHAlbumPreviewActivity.getEditTask(this.activity).setPath(this.videoPath);
        // Defaults are set first, so the clip still has a size if reading the metadata throws.
        ALHAlbumPreviewActivity.getEditTask(this.activity).setWidth(720);
        ALHAlbumPreviewActivity.getEditTask(this.activity).setHeight(1280);
        ALHAlbumPreviewActivity.getEditTask(this.activity).setFrom(2);
        // If reading the metadata or the file throws, the defaults stay and the duration and size
        // are not set.
        try {
            VideoMetadata metadata = new VideoMetadata(this.videoPath);
            ALHAlbumPreviewActivity.getEditTask(this.activity).setWidth(metadata.getWidth());
            ALHAlbumPreviewActivity.getEditTask(this.activity).setHeight(metadata.getHeight());
            ALHAlbumPreviewActivity.getEditTask(this.activity).setDuration(metadata.getDuration());
            File file = new File(this.videoPath);
            ALHAlbumPreviewActivity.getEditTask(this.activity).setSize(file.length());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Fall back to the default size when the metadata could not be read.
        if (ALHAlbumPreviewActivity.getEditTask(this.activity).getWidth() <= 0 || ALHAlbumPreviewActivity.getEditTask(this.activity).getHeight() <= 0) {
            // This also covers metadata that returns 0 or a negative size without throwing.
            ALHAlbumPreviewActivity.getEditTask(this.activity).setWidth(720);
            ALHAlbumPreviewActivity.getEditTask(this.activity).setHeight(1280);
        }
        if (this.activity.config != null) {
            // The config's description, material id and material URL become the mask name, cache
            // URL and cache path.
            ALHAlbumPreviewActivity.getEditTask(this.activity).setMaskName(this.activity.config.getDescription());
            ALHAlbumPreviewActivity.getEditTask(this.activity).setCacheUrl(this.activity.config.getMaterialId());
            ALHAlbumPreviewActivity.getEditTask(this.activity).setCachePath(this.activity.config.getMaterialUrl());
        }
        new ArrayList<>().add(new ClipEffect());
        ALHAlbumPreviewActivity.setCutting(this.activity, false);
        ALHAlbumPreviewActivity.getDialog(this.activity).dismissSafely();
        if (ALHAlbumPreviewActivity.getPollTask(this.activity) != null) {
            TaskDispatcher.cancel(ALHAlbumPreviewActivity.getPollTask(this.activity));
        }
        Intent intent = new Intent();
        intent.putExtra("local_music", this.musicPath);
        intent.putExtra("from", 1);
        intent.setClass(this.activity, ALHPublishActivity.class);
        // The edit task goes out in its final state, after the size fallback and the config
        // fields.
        intent.putExtra("video_info", ALHAlbumPreviewActivity.getEditTask(this.activity));
        if (this.activity.config != null) {
            intent.putExtra("config", this.activity.config);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        // A failure here loses only the statistics report; publishing has already been started.
        try {
            VideoMetadata metadata = new VideoMetadata(this.sourcePath);
            File file = new File(this.sourcePath);
            // The arguments are the source duration, the cut duration, the source size, the cut
            // size, startMillis and 0.
            EditStats.reportVideoClip(metadata.getDuration(), ALHAlbumPreviewActivity.getEditTask(this.activity).getDuration(), file.length(), ALHAlbumPreviewActivity.getEditTask(this.activity).getSize(), this.startMillis, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
