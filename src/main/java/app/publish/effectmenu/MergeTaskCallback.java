/*
 * Listens to the whole publish task chain that PublishPipeline builds. On start, when filtering is
 * on, it shows the material group through the stats helper. On a successful result with a HashMap
 * payload, it deletes the draft record and sends the merged clip and upload extra to the editor
 * host and to the listener with progress 1. On failure it may show a publish-limit toast, sets the
 * draft type to 3, and reports failure to both. Progress along the way comes from the per-task
 * ProgressTaskCallback, so onProgress here does nothing.
 */
package app.publish.effectmenu;

import android.widget.Toast;

import com.uc.aloha.R;

import app.core.ServiceFacade;
import app.core.VideoManager;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.net.util.DrawableUtils;
import app.session.SessionState;
import d.x.a.task.Task;
import d.x.a.task.TaskResult;
import app.video.template.EditorHost;
import app.video.template.ProgressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部任务完成后的回调
 */
public class MergeTaskCallback implements Task.TaskListener<TaskResult> {
    private final PublishOptions options;
    private final MediaClip videoInfo;
    private final VideoDraft uploadRecord;
    private final MediaClip sourceVideoInfo;
    private final EditorHost callback;
    private final ProgressCallback listener;
    private final PublishPipeline pipeline;

    public MergeTaskCallback(PublishPipeline pipeline, PublishOptions options, MediaClip videoInfo, VideoDraft uploadRecord, MediaClip sourceVideoInfo, EditorHost callback, ProgressCallback listener) {
        this.pipeline = pipeline;
        this.options = options;
        this.videoInfo = videoInfo;
        this.uploadRecord = uploadRecord;
        this.sourceVideoInfo = sourceVideoInfo;
        this.callback = callback;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(TaskResult taskResult) {
        // Success needs a non-null result, isSuccess, and a HashMap payload; a successful result
        // with any other payload is handled as a failure.
        boolean mergeResult = taskResult != null && taskResult.isSuccess() && taskResult.getResult() instanceof HashMap;
        if (mergeResult) {
            // On success the draft record is deleted; on failure it is kept and its type changed
            // to 3 instead.
            if (uploadRecord != null) {
                List<VideoDraft> records = new ArrayList<>();
                records.add(uploadRecord);
                VideoManager.getInstance().deleteRecords(records, null);
            }
            //合成回调
            HashMap<String, Object> result = (HashMap<String, Object>) taskResult.getResult();
            // Missing keys yield null here, and a value of another type throws ClassCastException.
            MediaClip mediaClip = (MediaClip) result.get("videoInfo");
            String videoUploadExtra = (String) result.get("video_upload_extra");
            if (options.withFilter && callback != null) {
                // Progress is set to 1 here because ProgressTaskCallback caps intermediate
                // progress at 0.99.
                callback.setProgress(1);
                callback.onExportResult(true, mediaClip, videoUploadExtra, null);
            }
            if (listener != null) {
                listener.onProgress(1);
                listener.onExportFinished(true, null, result);
            }
        } else {
            //任务失败
            if (taskResult != null) {
                if (!taskResult.isSuccess() && taskResult.getErrorCode() == 1000) {
                    //失败码为发布限制
                    Toast.makeText(SessionState.getAppContext(), DrawableUtils.getString(R.string.publish_video_limit), Toast.LENGTH_SHORT).show();
                }
            }

            if (uploadRecord != null) {
                List<Long> draftIds = new ArrayList<>();
                draftIds.add(uploadRecord.getDraftId());
                VideoManager.getInstance().updateType(draftIds, 3);
            }

            if (options.withFilter && callback != null) {
                callback.onExportResult(false, null, null, uploadRecord);
            }

            if (listener != null) {
                listener.onExportFinished(false, uploadRecord, null);
            }
        }
    }

    @Override
    public void onStart() {
        if (options.withFilter) {
            if (ServiceFacade.getInstance().getStatsHelper() != null) {
                MediaClip videoInfo = this.videoInfo;
                // The cover path comes from the draft when there is one, otherwise from the source
                // clip's file name. sourceVideoInfo is the caller's original clip, not the
                // pipeline's clone.
                String path = uploadRecord != null ? uploadRecord.getCoverPath() : sourceVideoInfo.getFileName();
                int width = sourceVideoInfo.getWidth();
                int height = sourceVideoInfo.getHeight();
                ServiceFacade.getInstance().getStatsHelper().showMaterialGroup(videoInfo, path, width, height);
            }
        }
    }

    @Override
    public void onProgress(float progress) {

    }
}
