/*
 * Switches the publish screen to its failed state; ComposeCallback.onComposeError posts it to the
 * UI thread.
 */
package app.publish.ui;

import android.view.View;

import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.editor.publish.PublishActivity;

public class ComposeErrorRunnable implements Runnable {

    private final ComposeCallback outer;

    public ComposeErrorRunnable(ComposeCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        PublishActivity.n(outer.activity).setVisibility(View.GONE);
        // o is shown deactivated here, while FrameFetchCallback shows the same o activated on
        // success, so the flag marks which outcome is on screen.
        PublishActivity.o(outer.activity).setVisibility(View.VISIBLE);
        PublishActivity.o(outer.activity).setActivated(false);
        PublishActivity.p(outer.activity).setText(R.string.backtoeditorandtryagain);
        PublishActivity.q(outer.activity).setText(R.string.compose_failed);
    }
}
