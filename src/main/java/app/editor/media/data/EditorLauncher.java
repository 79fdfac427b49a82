/*
 * Searches the picked items in list order for the first one whose MIME type starts with "video".
 * It reads that file's size and length through VideoMetadata and starts ALHLocalActivity with a
 * MediaClip of path, width and height, plus the length. Only that single video is passed on, and
 * config is never read.
 */
package app.editor.media.data;

import android.app.Activity;
import android.content.Intent;

import com.uc.aloha.activity.ALHLocalActivity;

import app.editor.importer.model.ImportConfig;
import app.editor.importer.model.MediaItem;
import app.media.meta.VideoMetadata;
import app.media2.MediaClip;

import java.util.ArrayList;

/**
 * Opens the local video editor on the first exported video of a gallery import.
 */
public class EditorLauncher {

    public static void launch(Activity activity, ImportConfig config, ArrayList<MediaItem> medias) {
        MediaItem video = null;
        for (MediaItem item : medias) {
            // Selection relies on mimeType, not the type field, and items with a null MIME type
            // are skipped.
            if (item.mimeType != null && item.mimeType.startsWith("video")) {
                video = item;
                break;
            }
        }
        // Without any video nothing is started and the caller gets no signal.
        if (video == null) {
            return;
        }
        VideoMetadata metadata = new VideoMetadata(video.filePath);
        MediaClip videoInfo = new MediaClip();
        videoInfo.setWidth(metadata.getWidth());
        videoInfo.setHeight(metadata.getHeight());
        videoInfo.setPath(video.filePath);
        Intent intent = new Intent(activity, ALHLocalActivity.class);
        intent.putExtra("video_info", videoInfo);
        // The length comes from the file's metadata, not from MediaItem.duration.
        intent.putExtra("local_duration", metadata.getDuration());
        activity.startActivity(intent);
    }
}
