/*
 * Shows upload progress for the current image: the title shows the percentage of bytes sent, and
 * the counter shows the one-based image number over the total.
 */
package app.listener;

import com.cyrano.openbox.activity.PublishActivity;

import app.upload.callback.ProgressCallback;
import app.upload.model.UploadRequest;
import com.cyrano.openbox.R;

public class PublishUploadProgressListener implements ProgressCallback {

    public final PublishActivity publishActivity;

    public final int totalCount;

    public PublishUploadProgressListener(PublishActivity publishActivity, int totalCount) {
        this.publishActivity = publishActivity;
        this.totalCount = totalCount;
    }

    @Override
    public void onProgress(UploadRequest request, long currentSize, long totalSize) {
        // Integer percentage: 512 of 2048 bytes gives 25, and multiplying before dividing keeps
        // the value from rounding down to 0.
        long percent = currentSize * 100L / totalSize;
        PublishActivity.getTitleTextView(publishActivity).setText(publishActivity.getString(R.string.upload_image_progress, percent));
        PublishActivity.getCountTextView(publishActivity).setText(PublishActivity.getCurrentIndex(publishActivity) + 1 + "/" + totalCount);
    }
}
