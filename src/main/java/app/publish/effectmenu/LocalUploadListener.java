/*
 * Frame-extraction callback for the direct path: it starts the publish task chain with no draft
 * record and reports to the listener whether the chain was submitted.
 */
package app.publish.effectmenu;

import app.core.VideoManager;
import app.media2.MediaClip;
import app.video.template.ProgressCallback;

/**
 * 提取帧完成后直接发布
 */
public class LocalUploadListener implements VideoManager.FrameCallback {

    private final PublishOptions options;
    private final ProgressCallback listener;
    private final PublishPipeline pipeline;

    LocalUploadListener(PublishPipeline pipeline, PublishOptions options, ProgressCallback listener) {
        this.pipeline = pipeline;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isSuccess, MediaClip videoInfo) {
        // isSuccess is not checked here; the result is true only if tasks were submitted, and
        // false on null input or when no task is enabled.
        boolean success = PublishPipeline.delegatePublish(pipeline, videoInfo, options, null, listener);

        if (listener != null) {
            listener.onVisibilityChanged(success);
        }
    }
}
