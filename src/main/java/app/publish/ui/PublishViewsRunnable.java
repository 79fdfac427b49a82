/*
 * Hides j's view and shows k's view on PublishActivity, with k enabled or disabled by the l flag.
 */
package app.publish.ui;

import android.view.View;

import com.aliyun.svideo.editor.publish.PublishActivity;

public class PublishViewsRunnable implements Runnable {
    private final PublishActivity activity;

    public PublishViewsRunnable(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each getter is null-checked, so a null result skips that view's update instead of
        // throwing.
        if (PublishActivity.j(activity) != null) {
            PublishActivity.j(activity).setVisibility(View.GONE);
        }
        if (PublishActivity.k(activity) != null) {
            PublishActivity.k(activity).setVisibility(View.VISIBLE);
            PublishActivity.k(activity).setEnabled(PublishActivity.l(activity));
        }
    }
}
