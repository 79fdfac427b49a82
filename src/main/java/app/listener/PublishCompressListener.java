package app.listener;

import com.cyrano.openbox.activity.PublishActivity;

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

    }
}
