/*
 * Routes a view click to UploadActivity.onBackPressed, so the click takes the same path as the
 * system back action.
 */
package app.publish.ui;

import android.view.View;

import com.aliyun.svideo.editor.publish.UploadActivity;

public class UploadBackClickListener implements View.OnClickListener {
    private final UploadActivity activity;

    public UploadBackClickListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
