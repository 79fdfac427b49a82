/*
 * Final listener the pipeline uses for a VideoPublishView. With notifyEnabled false, it drives the
 * view's progress display and dismisses it at the end. With notifyEnabled true, it skips progress
 * and instead logs export statistics on success and handles visibility changes. In both modes,
 * onExportFinished ends by notifying the view that publishing finished.
 */
package app.publish.effectmenu;

import app.analytics2.EventLogger;
import app.media2.ClientInfo;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.session.SessionState;
import app.tracking.VideoReport;
import app.video.template.ProgressCallback;

import java.util.HashMap;

/**
 * （统一的完成回调）
 *  发布进度及结果
 *
 */
class PublishResultCallback implements ProgressCallback {

    private final VideoPublishView view;
    private final boolean notifyEnabled;
    PublishResultCallback(VideoPublishView view, boolean notifyEnabled) {
        this.view = view;
        this.notifyEnabled = notifyEnabled;
    }

    @Override
    public void onVisibilityChanged(boolean isShowing) {
        if (notifyEnabled) {
            // isShowing carries the submit result from the frame or import callbacks: true closes
            // all activities, false marks the view finished.
            if (isShowing) {
                VideoReport.reportPublishQuitClick(0);
                SessionState.finishAllActivities();
            } else {
                VideoPublishView.notifyFinishedOf(view);
            }
        }
    }

    @Override
    public void onExportFinished(boolean result, VideoDraft draft, HashMap<String, Object> resultMap) {
        if (!notifyEnabled) {
            VideoPublishView.dismissProgressOf(view);
        } else {
            if (result && resultMap != null) {
                //上传成功上报
                try {
                    long mergeVideoTime = (Long) resultMap.get("mergeVideoTime");
                    long uploadVideoTime = (Long) resultMap.get("uploadVideoTime");
                    ClientInfo bizInfo = (ClientInfo) resultMap.get("bizInfo");
                    MediaClip videoInfo = (MediaClip) resultMap.get("videoInfo");
                    String scenid = bizInfo.getSceneId();
                    EventLogger.reportExportInfo(scenid, videoInfo, mergeVideoTime, uploadVideoTime, true, VideoPublishView.fromOf(view));
                    VideoReport.reportPublishFromVideoInfo(5, VideoPublishView.galleryOf(view) ? 1 : 0, scenid, videoInfo, mergeVideoTime, uploadVideoTime, VideoPublishView.fromOf(view), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        VideoPublishView.notifyFinishedOf(view);
    }

    @Override
    public void onProgress(float progress) {
        if (!notifyEnabled) {
            VideoPublishView.setProgressOf(view, progress);
        }
    }
}
