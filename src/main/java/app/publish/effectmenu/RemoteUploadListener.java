/*
 * Frame-extraction callback for the upload-with-music path: it imports the extracted clip as a
 * draft under taskId and hands the result to UploadDoneCallback, which publishes with that draft.
 */
package app.publish.effectmenu;

import app.core.VideoManager;
import app.media2.MediaClip;
import app.video.template.ProgressCallback;

/**
 * 提取帧完成后，先导入草稿再发布
 */
public class RemoteUploadListener implements VideoManager.FrameCallback {

    public final PublishOptions options;
    public final ProgressCallback listener;
    public final PublishPipeline pipeline;
    public final long taskId;

    public RemoteUploadListener(PublishPipeline pipeline, long taskId, PublishOptions options, ProgressCallback listener) {
        this.pipeline = pipeline;
        this.taskId = taskId;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isSuccess, MediaClip videoInfo) {
        // isSuccess is ignored; the import runs with type 2 regardless.
        VideoManager.getInstance().importVideo(taskId, videoInfo, 2, new UploadDoneCallback(this, videoInfo));
    }
}
