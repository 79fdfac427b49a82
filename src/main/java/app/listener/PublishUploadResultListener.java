/*
 * Handles the result of one image upload in a sequential chain. Each success records the returned
 * URL and then starts the next upload. After the last one, it builds a JSON array of all the URLs
 * and publishes the note with the edited text. A failure resets the controls, the index and the
 * collected URLs, so a retry starts again from the first image.
 */
package app.listener;

import android.view.View;

import com.cyrano.openbox.activity.PublishActivity;

import app.network.NetworkMonitor;
import app.toast.ToastUtils;
import app.upload.callback.UploadCallback;
import app.upload.model.UploadRequest;
import app.upload.model.UploadResult;
import app.util3.FileUtils2;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class PublishUploadResultListener implements UploadCallback {

    public final PublishActivity publishActivity;

    public final String filePath;

    public final int totalCount;

    public PublishUploadResultListener(PublishActivity publishActivity, String filePath, int totalCount) {
        this.publishActivity = publishActivity;
        this.filePath = filePath;
        this.totalCount = totalCount;
    }

    @Override
    public void onSuccess(UploadRequest request, UploadResult result) {
        // The local file is deleted only when isOriginal is false; otherwise it stays in place.
        if (!PublishActivity.isOriginal(publishActivity)) {
            FileUtils2.delete(filePath);
        }

        PublishActivity.getUploadedMediaPaths(publishActivity).add(result.getUrl());
        // With totalCount 3, the first two successes advance the index and upload again, and the
        // third finishes.
        if (PublishActivity.getUploadedMediaPaths(publishActivity).size() < totalCount) {
            PublishActivity.incrementCurrentIndex(publishActivity);
            PublishActivity.callUploadCurrentImage(publishActivity);
        } else {
            PublishActivity.getProgressContainer(publishActivity).setVisibility(View.GONE);
            JSONArray jsonArray = new JSONArray();
            try {
                for (int i = 0; i < PublishActivity.getUploadedMediaPaths(publishActivity).size(); i++) {
                    // Entries are put by index, so the array keeps upload order.
                    jsonArray.put(i, PublishActivity.getUploadedMediaPaths(publishActivity).get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // unescapeJava reverses the escapes that JSONArray.toString writes, such as the
            // backslash before each slash in a URL.
            publishActivity.publishNote(PublishActivity.getContentEditText(publishActivity).getText().toString(), StringEscapeUtils.unescapeJava(jsonArray.toString()));
        }
    }

    @Override
    public void onFailure(UploadRequest request, Exception e) {
        PublishActivity.getProgressBar(publishActivity).setVisibility(View.INVISIBLE);
        PublishActivity.getConfirmView(publishActivity).setClickable(true);
        PublishActivity.getPublishView(publishActivity).setClickable(true);
        if (!NetworkMonitor.hold().isConnected()) {
            ToastUtils.showError(publishActivity, "").show();
        } else {
            ToastUtils.showError(publishActivity, "").show();
        }
        PublishActivity.setCurrentIndex(publishActivity, 0);
        PublishActivity.getUploadedMediaPaths(publishActivity).clear();
        PublishActivity.getProgressContainer(publishActivity).setVisibility(View.GONE);
    }
}
