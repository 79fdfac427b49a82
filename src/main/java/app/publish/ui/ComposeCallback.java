/*
 * Receives the editor SDK's compose events for a PublishActivity and hands each one to the
 * activity's static accessors. Completion acts on the activity directly from whatever thread calls
 * it. Error and progress are wrapped in ComposeErrorRunnable and ComposeProgressRunnable and
 * posted with runOnUiThread, so their view changes happen on the UI thread.
 */
package app.publish.ui;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.svideo.editor.publish.PublishActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

import bitmap.cache.ThumbnailGenerator;

public class ComposeCallback implements AliyunIComposeCallBack {
    final PublishActivity activity;

    public ComposeCallback(PublishActivity activity) {
        this.activity = activity;
    }

    /**
     * 合成完成时调用
     */
    @Override
    public void onComposeCompleted() {
        // The order is fixed: a(activity, true) first, then the source (0 to Integer.MAX_VALUE)
        // and the parameters on d's result, and a(activity, 0) only after both.
        PublishActivity.a(activity, true);
        PublishActivity.d(activity).addVideoSource(PublishActivity.c(activity),
                0, Integer.MAX_VALUE, 0);
        PublishActivity.d(activity).setParameters(PublishActivity.e(activity),
                PublishActivity.f(activity), ThumbnailGenerator.CropMode.Mediate, VideoDisplayMode.FILL, 8);
        PublishActivity.a(activity, 0);
    }

    /**
     * 合成错误
     *
     * @param errorCode 错误码
     */
    @Override
    public void onComposeError(int errorCode) {
        // errorCode is not passed on; the runnable only needs the activity reached through this
        // callback.
        activity.runOnUiThread(new ComposeErrorRunnable(this));
    }

    /**
     * 合成进度
     *
     * @param progress 进度值
     */
    @Override
    public void onComposeProgress(final int progress) {
        activity.runOnUiThread(new ComposeProgressRunnable(this, progress));
    }
}
