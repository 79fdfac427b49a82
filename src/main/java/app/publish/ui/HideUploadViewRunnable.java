/*
 * Hides UploadActivity's n view, reaching the activity through UploadStatusCallback's own outer
 * reference, as outer.outer.activity.
 */
package app.publish.ui;

import android.view.View;

import com.aliyun.svideo.editor.publish.UploadActivity;

public class HideUploadViewRunnable implements Runnable {
    private final UploadStatusCallback outer;

    public HideUploadViewRunnable(UploadStatusCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        UploadActivity.n(outer.outer.activity).setVisibility(View.GONE);
    }
}
