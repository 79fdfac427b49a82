/*
 * Maps one chained task's own 0–1 progress onto its slice of the overall progress. It forwards the
 * result to the editor host when filtering is on, and to the listener.
 */
package app.publish.effectmenu;

import app.video.template.EditorHost;
import app.video.template.ProgressCallback;

/**
 * （统一的进度回调）
 *  把单个任务的进度按权重换算成总进度
 *
 */
class ProgressTaskCallback extends PublishPipeline.EmptyTaskCallback {

    private final float progressStart;
    private final float progressSpan;
    private final PublishOptions options;
    private final EditorHost callback;
    private final ProgressCallback listener;
    private final PublishPipeline pipeline;

    ProgressTaskCallback(PublishPipeline pipeline, float progressStart, float progressSpan, PublishOptions options, EditorHost callback, ProgressCallback listener) {
        pipeline.super();
        this.pipeline = pipeline;
        this.progressStart = progressStart;
        this.progressSpan = progressSpan;
        this.options = options;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void onProgress(float progress) {
        // 因为结束时会设成1，这里小于1
        float allProgress = Math.min(0.99f, progressStart + progressSpan * progress);
        if (options.withFilter && callback != null) {
            callback.setProgress(allProgress);
        }
        if (listener != null) {
            listener.onProgress(allProgress);
        }
    }
}
