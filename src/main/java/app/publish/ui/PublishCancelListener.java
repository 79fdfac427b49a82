/*
 * Dialog click handler that leaves PublishActivity, cancelling composition first when the l flag
 * is false.
 */
package app.publish.ui;

import android.content.DialogInterface;

import com.aliyun.svideo.editor.publish.PublishActivity;

public class PublishCancelListener implements DialogInterface.OnClickListener {

    private final PublishActivity activity;

    public PublishCancelListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both branches finish the activity. Only the false branch calls cancelCompose on m's
        // result, and it does so before finish.
        if (PublishActivity.l(activity)) {
            activity.finish();
        } else {
            PublishActivity.m(activity).cancelCompose();
            activity.finish();
        }
    }
}
