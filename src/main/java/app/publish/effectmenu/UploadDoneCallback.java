/*
 * Second stage of the upload-with-music path: after the draft import, it publishes the clip with
 * the new draft record, reusing the pipeline, options and listener held by RemoteUploadListener.
 */
package app.publish.effectmenu;

import app.core.VideoManager;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.pool.task.TaskDispatcher;

/**
 * 导入草稿完成后的回调，成功则继续发布
 */
public class UploadDoneCallback implements VideoManager.ImportCallback {

    private final RemoteUploadListener remoteUploadListener;
    private final MediaClip videoInfo;

    UploadDoneCallback(RemoteUploadListener remoteUploadListener, MediaClip videoInfo) {
        this.remoteUploadListener = remoteUploadListener;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onResult(boolean isSuccess, VideoDraft record) {
        if (isSuccess) {
            boolean success = PublishPipeline.delegatePublish(remoteUploadListener.pipeline,
                    videoInfo,
                    remoteUploadListener.options,
                    record,
                    remoteUploadListener.listener);

            if (remoteUploadListener.listener != null) {
                remoteUploadListener.listener.onVisibilityChanged(success);
            }
        } else {
            // On import failure a DraftSaveErrorTask is posted to the UI thread, and the listener
            // gets false, the same signal as a failed submit.
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new DraftSaveErrorTask(this));

            if (remoteUploadListener.listener != null) {
                remoteUploadListener.listener.onVisibilityChanged(false);
            }
        }
    }
}
