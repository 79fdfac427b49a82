/*
 * Drives a one-at-a-time compression pass over the publish screen's media and collects each
 * compressed file's path. Once every adapter item has a path, the index resets and uploading
 * starts. An error re-enables the controls, resets the index and clears the collected paths.
 */
package app.listener;

import android.view.View;

import com.cyrano.openbox.activity.PublishActivity;

import app.toast.ToastUtils;
import k.a.a.h_2;

import java.io.File;

public class PublishCompressListener implements h_2 {

    public final PublishActivity publishActivity;

    public PublishCompressListener(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void g(File file) {
        PublishActivity.getSelectedMediaPaths(publishActivity).add(file.getAbsolutePath());
        // The collected count, compared with the adapter size, decides the next step. With 3
        // items, the first two results advance the index and load the next preview, and the third
        // starts the upload at index 0.
        if (PublishActivity.getSelectedMediaPaths(publishActivity).size() < PublishActivity.getMediaAdapter(publishActivity).getData().size()) {
            PublishActivity.incrementCurrentIndex(publishActivity);
            PublishActivity.callLoadPreviewImage(publishActivity);
        } else {
            PublishActivity.setCurrentIndex(publishActivity, 0);
            PublishActivity.callUploadCurrentImage(publishActivity);
        }
    }

    @Override
    public void onError(Throwable e) {
        PublishActivity.getProgressBar(publishActivity).setVisibility(View.INVISIBLE);
        PublishActivity.getConfirmView(publishActivity).setClickable(true);
        PublishActivity.getPublishView(publishActivity).setClickable(true);
        ToastUtils.showError(publishActivity, "发布失败，请重试").show();
        PublishActivity.setCurrentIndex(publishActivity, 0);
        PublishActivity.getSelectedMediaPaths(publishActivity).clear();
    }
}
