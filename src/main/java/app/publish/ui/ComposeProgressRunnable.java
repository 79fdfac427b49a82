/*
 * Carries one progress value from ComposeCallback onto the UI thread and writes it to two views.
 */
package app.publish.ui;

import com.aliyun.svideo.editor.publish.PublishActivity;

public class ComposeProgressRunnable implements Runnable {
    private final ComposeCallback outer;
    private final int progress;

    public ComposeProgressRunnable(ComposeCallback outer, int progress) {
        this.outer = outer;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The value is not clamped: 42 becomes the text "42%" and setProgress(42).
        PublishActivity.n(outer.activity).setText(progress + "%");
        PublishActivity.b(outer.activity).setProgress(progress);
    }
}
